/*
 * Holds a group id, a travelMode value and a user id.
 */
package com.app.quaner.net.request;

public class SetTravelModeInfoBean extends InfoBean {
	private String friendGroupId;
	/**
	 * Travel mode is a free String, and no set of allowed modes is checked here.
	 */
	private String travelMode;
	private String userId;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	public String getTravelMode() {
		return travelMode;
	}

	public void setTravelMode(String travelMode) {
		this.travelMode = travelMode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
