/*
 * Holds a group id, a late-setting switch, an hour, a minute and a list of MeetLateSettingsBean
 * entries, all null until set.
 */
package com.app.quaner.net.request;

import com.app.quaner.bean.MeetLateSettingsBean;

import java.util.List;

public class SetMeetLateInfoBean extends InfoBean {
	private String friendGroupId;
	private String openLateSetting;
	/**
	 * Hour and minute are separate Strings, and nothing here parses them or checks ranges such as
	 * 0 to 23 or 0 to 59.
	 */
	private String lateHour;
	private String lateMinute;
	private List<MeetLateSettingsBean> settings;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	public String getOpenLateSetting() {
		return openLateSetting;
	}

	public void setOpenLateSetting(String openLateSetting) {
		this.openLateSetting = openLateSetting;
	}

	public String getLateHour() {
		return lateHour;
	}

	public void setLateHour(String lateHour) {
		this.lateHour = lateHour;
	}

	public String getLateMinute() {
		return lateMinute;
	}

	public void setLateMinute(String lateMinute) {
		this.lateMinute = lateMinute;
	}

	public List<MeetLateSettingsBean> getSettings() {
		return settings;
	}

	/**
	 * The list is stored by reference, not copied.
	 */
	public void setSettings(List<MeetLateSettingsBean> settings) {
		this.settings = settings;
	}
}
