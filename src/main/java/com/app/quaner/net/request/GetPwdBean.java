/*
 * Extends InfoBean with one password string, stored as passed to its setter.
 */
package com.app.quaner.net.request;

/**
 * 找回钱包支付密码
 */
public class GetPwdBean extends InfoBean {
	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
