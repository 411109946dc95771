/*
 * Extends InfoBean with a mobile string and an agree string; agree is kept as a string rather than
 * a boolean, and neither setter checks its value.
 */
package com.app.quaner.net.request;

/**
 * 同意或拒绝添加好友
 */
public class AssignAddFriendInfoBean extends InfoBean {
	private String mobile;
	private String agree;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAgree() {
		return agree;
	}

	public void setAgree(String agree) {
		this.agree = agree;
	}
}
