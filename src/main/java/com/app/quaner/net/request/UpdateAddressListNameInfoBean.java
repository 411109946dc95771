/*
 * Pairs a contact's mobile number with a new display name on top of InfoBean; both are Strings
 * stored unchecked.
 */
package com.app.quaner.net.request;

/**
 * 修改通讯录备注名
 */
public class UpdateAddressListNameInfoBean extends InfoBean {
	private String mobile;
	private String name;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
