/*
 * Holds one meeting record as strings that match the columns of the meet table in
 * MySQLiteOpenHelper, with BaseBean as its parent. copyFromDetail fills it from a MeetDetailBean,
 * while status2 and status5 change only through their own setters.
 */
package com.app.quaner.im.dao;

import com.app.quaner.bean.BaseBean;
import com.app.quaner.bean.MeetDetailBean;

public class MeetBean extends BaseBean {

	private String friendGroupId;
	private String meetDate;
	private String meetLat;
	private String meetLng;
	private String note_dis_2_gt;
	private String note_dis_2_lt;
	private String note_dis_5_gt;
	private String note_dis_5_lt;
	/**
	 * Starts at "0", so a bean built with new or filled only by copyFromDetail still has a value
	 * for the status2 and status5 columns.
	 */
	private String status2 = "0";
	private String status5 = "0";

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

	public String getStatus2() {
		return status2;
	}

	public void setStatus2(String status2) {
		this.status2 = status2;
	}

	public String getStatus5() {
		return status5;
	}

	public void setStatus5(String status5) {
		this.status5 = status5;
	}

	/**
	 * Copies eight fields and overwrites the current values, even with null, but leaves status2
	 * and status5 alone, so calling it on an existing bean keeps its statuses while replacing the
	 * rest.
	 */
	public void copyFromDetail(MeetDetailBean detailBean) {
		friendGroupId = detailBean.getFriendGroupId();
		meetDate = detailBean.getMeetDate();
		note_dis_2_gt = detailBean.getNote_dis_2_gt();
		note_dis_2_lt = detailBean.getNote_dis_2_lt();
		note_dis_5_gt = detailBean.getNote_dis_5_gt();
		note_dis_5_lt = detailBean.getNote_dis_5_lt();
		meetLat = detailBean.getMeetLat();
		meetLng = detailBean.getMeetLng();
	}

}
