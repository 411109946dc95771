/*
 * Sets a meeting point for one group on top of InfoBean: the group id, the point's latitude and
 * longitude, and a readable address. The coordinates are Strings, so their format is the caller's
 * concern.
 */
package com.app.quaner.net.request;

/**
 * 设置聚点
 */
public class SetMeetLocationBean extends InfoBean {
	private String friendGroupId;
	private String lat;
	private String lng;
	private String address;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
