/*
 * Adds a group id and a page to InfoBean, both kept as Strings, so the caller must format any page
 * number itself; either stays null until set.
 */
package com.app.quaner.net.request;

/**
 * 圈子福利流水
 */
public class ListGroupWelfareBean extends InfoBean {
	private String groupId;
	private String page;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}
}
