/*
 * Holds one group id String, with a plain getter and setter and no checks.
 */
package com.app.quaner.net.request;

public class GetMeetUserPosBean extends InfoBean {
	private String friendGroupId;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}
}
