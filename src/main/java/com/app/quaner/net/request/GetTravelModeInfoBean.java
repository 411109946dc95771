/*
 * Holds one group id String, which stays null until set, so the getter can return null.
 */
package com.app.quaner.net.request;

public class GetTravelModeInfoBean extends InfoBean {
	private String friendGroupId;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}
}
