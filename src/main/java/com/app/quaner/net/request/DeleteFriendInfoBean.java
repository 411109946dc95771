/*
 * Extends InfoBean with one mobile string and its plain getter and setter.
 */
package com.app.quaner.net.request;

/**
 * 删除好友
 */
public class DeleteFriendInfoBean extends InfoBean {
	private String mobile;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
