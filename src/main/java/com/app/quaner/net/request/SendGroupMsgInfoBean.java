/*
 * Holds a group id and a type.
 */
package com.app.quaner.net.request;

public class SendGroupMsgInfoBean extends InfoBean {
	private String friendGroupId;
	/**
	 * Type is a free String, and no allowed set of values is enforced here.
	 */
	private String type;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
