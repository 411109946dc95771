/*
 * Extends InfoBean with two separate ids, friendGroupId and groupId, stored independently, so
 * setting one leaves the other unchanged.
 */
package com.app.quaner.net.request;

/**
 * 圈子id
 */
public class GroupIdBean extends InfoBean {
	private String friendGroupId;
	private String groupId;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
