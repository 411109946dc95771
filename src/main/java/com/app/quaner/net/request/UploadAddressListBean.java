/*
 * Carries one contact entry on top of InfoBean, a name and a mobile number, both Strings stored as
 * given.
 */
package com.app.quaner.net.request;

/**
 * 通讯录联系人
 */
public class UploadAddressListBean extends InfoBean {
	private String name;
	private String mobile;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
