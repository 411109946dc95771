/*
 * Serializable record of one user's meeting data: ids and display fields, lat/lng, counts, setting
 * flags and a list of MeetUserPostionBean entries. Every scalar value is held as a String. Only
 * navigation has a default, "0"; every other field stays null until set. MapPostionBean holds two
 * of these, as data and preData.
 */
package com.app.quaner.bean;

import java.util.List;

public class MeetUserPosSourceBean extends BaseBean {
	/**
	 * travelMode is free text; nothing here ties it to TravelModeType or any other enum.
	 */
	private String travelMode;
	/**
	 * No check restricts openPos or the other setting fields to a fixed set of codes.
	 */
	private String openPos;
	private String openPersonWhere;
	private String mrzq;
	private String openPointModel;
	private String lng;
	/**
	 * visitorCount, joinerCount, inCount and notInCount are Strings, so parse them before doing
	 * arithmetic. For example, "3" + "2" with + concatenates to "32" instead of adding to 5.
	 */
	private String visitorCount;
	private String portraitUrl;
	private String nickName;
	private String joinerCount;
	private String inCount;
	private String userId;
	private String notInCount;
	/**
	 * getPos returns the stored list itself, so a caller's changes show up in this bean. The list
	 * is null until setPos runs.
	 */
	private List<MeetUserPostionBean> pos;
	private String arrive;
	private String openGroupWhere;
	/**
	 * meetStatus and meetUserRole accept any string, or null; no enum type is enforced on them.
	 */
	private String meetStatus;
	private String meetUserRole;
	private String lat;
	private String notice;
	/**
	 * navigation is the only field with a default, so a fresh bean returns "0" here rather than
	 * null. setNavigation(null) still clears it.
	 */
	private String navigation = "0";

	public String getTravelMode() {
		return travelMode;
	}

	public void setTravelMode(String travelMode) {
		this.travelMode = travelMode;
	}

	public String getOpenPos() {
		return openPos;
	}

	public void setOpenPos(String openPos) {
		this.openPos = openPos;
	}

	public String getOpenPersonWhere() {
		return openPersonWhere;
	}

	public void setOpenPersonWhere(String openPersonWhere) {
		this.openPersonWhere = openPersonWhere;
	}

	public String getMrzq() {
		return mrzq;
	}

	public void setMrzq(String mrzq) {
		this.mrzq = mrzq;
	}

	public String getOpenPointModel() {
		return openPointModel;
	}

	public void setOpenPointModel(String openPointModel) {
		this.openPointModel = openPointModel;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getVisitorCount() {
		return visitorCount;
	}

	public void setVisitorCount(String visitorCount) {
		this.visitorCount = visitorCount;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getJoinerCount() {
		return joinerCount;
	}

	public void setJoinerCount(String joinerCount) {
		this.joinerCount = joinerCount;
	}

	public String getInCount() {
		return inCount;
	}

	public void setInCount(String inCount) {
		this.inCount = inCount;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNotInCount() {
		return notInCount;
	}

	public void setNotInCount(String notInCount) {
		this.notInCount = notInCount;
	}

	public List<MeetUserPostionBean> getPos() {
		return pos;
	}

	public void setPos(List<MeetUserPostionBean> pos) {
		this.pos = pos;
	}

	public String getArrive() {
		return arrive;
	}

	public void setArrive(String arrive) {
		this.arrive = arrive;
	}

	public String getOpenGroupWhere() {
		return openGroupWhere;
	}

	public void setOpenGroupWhere(String openGroupWhere) {
		this.openGroupWhere = openGroupWhere;
	}

	public String getMeetStatus() {
		return meetStatus;
	}

	public void setMeetStatus(String meetStatus) {
		this.meetStatus = meetStatus;
	}

	public String getMeetUserRole() {
		return meetUserRole;
	}

	public void setMeetUserRole(String meetUserRole) {
		this.meetUserRole = meetUserRole;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getNavigation() {
		return navigation;
	}

	public void setNavigation(String navigation) {
		this.navigation = navigation;
	}
}
