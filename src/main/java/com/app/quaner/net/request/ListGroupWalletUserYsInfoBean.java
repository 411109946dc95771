/*
 * Holds a group id and a user id as two independent Strings. Setting one never changes the other,
 * and either may stay null.
 */
package com.app.quaner.net.request;

public class ListGroupWalletUserYsInfoBean extends InfoBean {
	private String friendGroupId;
	private String userId;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
