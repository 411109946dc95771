/*
 * Extends InfoBean with two independent id strings, hxId and userId; either may be left null, and
 * nothing here requires one.
 */
package com.app.quaner.net.request;

/**
 * 获取用户信息
 */
public class GetUserInfoBean extends InfoBean {
	private String hxId;
	private String userId;

	public String getHxId() {
		return hxId;
	}

	public void setHxId(String hxId) {
		this.hxId = hxId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
