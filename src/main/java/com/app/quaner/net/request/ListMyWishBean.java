/*
 * Adds one String flag to InfoBean, stored unchecked and null until set.
 */
package com.app.quaner.net.request;

/**
 * 我的心愿列表
 */
public class ListMyWishBean extends InfoBean {
	private String flag;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
