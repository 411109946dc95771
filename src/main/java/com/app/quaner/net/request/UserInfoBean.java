/*
 * Holds a user id and a group id, two independent Strings that start null and are stored as given.
 */
package com.app.quaner.net.request;

public class UserInfoBean extends InfoBean {

	private String userId;
	private String friendGroupId;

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
