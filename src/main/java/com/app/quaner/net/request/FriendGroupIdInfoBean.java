/*
 * Carries one group id, which stays null until the setter runs, and the setter stores any value.
 */
package com.app.quaner.net.request;

/**
 * only contains an attribute of friendGroupId
 */
public class FriendGroupIdInfoBean extends InfoBean {
	private String friendGroupId;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

}
