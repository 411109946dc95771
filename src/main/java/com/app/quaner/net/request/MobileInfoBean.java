/*
 * Adds one mobile-number String to InfoBean, with no format check.
 */
package com.app.quaner.net.request;

/**
 * 手机号
 */
public class MobileInfoBean extends InfoBean {
	private String mobile;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
