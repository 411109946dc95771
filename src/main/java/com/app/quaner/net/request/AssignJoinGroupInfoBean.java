/*
 * Holds a target group id and an agree value, both kept as plain Strings with no parsing or range
 * check.
 */
package com.app.quaner.net.request;

public class AssignJoinGroupInfoBean extends InfoBean {
	private String target_group_id;
	private String agree;

	public String getTarget_group_id() {
		return target_group_id;
	}

	public void setTarget_group_id(String target_group_id) {
		this.target_group_id = target_group_id;
	}

	public String getAgree() {
		return agree;
	}

	public void setAgree(String agree) {
		this.agree = agree;
	}
}
