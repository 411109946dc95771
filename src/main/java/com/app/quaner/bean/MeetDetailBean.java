/*
 * Serializable carrier for a meeting's details, with every value, including the lat/lng pairs and
 * meetDate, held as a String that callers must parse. It stores a starting lat/lng, a meeting
 * lat/lng, a group id and four note_dis_ texts. It performs no conversion or validation.
 */
package com.app.quaner.bean;

public class MeetDetailBean extends BaseBean {
	/**
	 * The lat and lng values are Strings, so parse them before any arithmetic; null means the
	 * value was never set.
	 */
	private String userBeginLat;
	private String userBeginLng;
	/**
	 * meetDate is kept as text in whatever form the sender supplied; no parsing happens here.
	 */
	private String meetDate;
	/**
	 * The four note_dis_ fields combine _2_ or _5_ with an _lt or _gt suffix. They are independent
	 * strings, and nothing in this class chooses between them.
	 */
	private String note_dis_2_lt;
	private String friendGroupId;
	private String note_dis_5_lt;
	private String meetLng;
	private String meetLat;
	private String note_dis_5_gt;
	private String note_dis_2_gt;

	public String getUserBeginLat() {
		return userBeginLat;
	}

	public void setUserBeginLat(String userBeginLat) {
		this.userBeginLat = userBeginLat;
	}

	public String getUserBeginLng() {
		return userBeginLng;
	}

	public void setUserBeginLng(String userBeginLng) {
		this.userBeginLng = userBeginLng;
	}

	public String getMeetDate() {
		return meetDate;
	}

	public void setMeetDate(String meetDate) {
		this.meetDate = meetDate;
	}

	public String getNote_dis_2_lt() {
		return note_dis_2_lt;
	}

	public void setNote_dis_2_lt(String note_dis_2_lt) {
		this.note_dis_2_lt = note_dis_2_lt;
	}

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	public String getNote_dis_5_lt() {
		return note_dis_5_lt;
	}

	public void setNote_dis_5_lt(String note_dis_5_lt) {
		this.note_dis_5_lt = note_dis_5_lt;
	}

	public String getMeetLng() {
		return meetLng;
	}

	public void setMeetLng(String meetLng) {
		this.meetLng = meetLng;
	}

	public String getMeetLat() {
		return meetLat;
	}

	public void setMeetLat(String meetLat) {
		this.meetLat = meetLat;
	}

	public String getNote_dis_5_gt() {
		return note_dis_5_gt;
	}

	public void setNote_dis_5_gt(String note_dis_5_gt) {
		this.note_dis_5_gt = note_dis_5_gt;
	}

	public String getNote_dis_2_gt() {
		return note_dis_2_gt;
	}

	public void setNote_dis_2_gt(String note_dis_2_gt) {
		this.note_dis_2_gt = note_dis_2_gt;
	}
}
