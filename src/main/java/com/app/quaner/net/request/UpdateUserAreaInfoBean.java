/*
 * Adds one address String for the user's area to InfoBean, null until set.
 */
package com.app.quaner.net.request;

/**
 * 修改地区
 */
public class UpdateUserAreaInfoBean extends InfoBean {
	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
