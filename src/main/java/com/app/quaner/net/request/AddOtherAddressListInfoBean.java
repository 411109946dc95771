/*
 * Extends InfoBean with a single mobile string, set and read through plain accessors.
 */
package com.app.quaner.net.request;

/**
 * 添加对方到通讯录
 */
public class AddOtherAddressListInfoBean extends InfoBean {
	private String mobile;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
