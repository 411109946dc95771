/*
 * Adds one group-code String to InfoBean, stored as given with no format check.
 */
package com.app.quaner.net.request;

/**
 * 通过圈号加入圈子
 */
public class JoinGroupByCodeBean extends InfoBean {
	private String groupCode;

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}
}
