/*
 * Carries one track point for a group on top of InfoBean: the group id plus latitude and longitude
 * Strings. Each object holds a single point, not a list.
 */
package com.app.quaner.net.request;

/**
 * 上传聚会成员轨迹
 */
public class SetMeetUserLocusBean extends InfoBean {
	private String friendGroupId;
	private String lat;
	private String lng;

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
}
