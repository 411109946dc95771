/*
 * Holds a group id and a notice text.
 */
package com.app.quaner.net.request;

public class SetMeetNoticeInfoBean extends InfoBean {
	private String friendGroupId;

	/**
	 * Any String is accepted, including empty or null, and no length limit is applied here.
	 */
	private String notice;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}
}
