/*
 * Adds one notice setting to InfoBean, kept as a String and null until set.
 */
package com.app.quaner.net.request;

/**
 * 加好友是否需要验证
 */
public class SetAddFriendNoticeInfoBean extends InfoBean {
	private String notice;

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}
}
