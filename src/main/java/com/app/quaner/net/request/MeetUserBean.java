/*
 * Adds three Strings to InfoBean for one meet member: an id, a user id and a role value.
 */
package com.app.quaner.net.request;

/**
 * 聚会成员
 */
public class MeetUserBean extends InfoBean {
	private String id;
	private String userId;
	/**
	 * The role is free text here; this class enforces no set of allowed values.
	 */
	private String meetUserRole;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMeetUserRole() {
		return meetUserRole;
	}

	public void setMeetUserRole(String meetUserRole) {
		this.meetUserRole = meetUserRole;
	}
}
