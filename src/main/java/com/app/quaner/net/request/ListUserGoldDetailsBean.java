/*
 * Adds only a page value to InfoBean, held as a String that stays null until set.
 */
package com.app.quaner.net.request;

/**
 * 金币明细
 */
public class ListUserGoldDetailsBean extends InfoBean {
	private String page;

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}
}
