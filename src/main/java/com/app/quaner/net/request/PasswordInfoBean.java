/*
 * Adds a single password String to InfoBean, stored as given and null until set.
 */
package com.app.quaner.net.request;

/**
 * 支付密码
 */
public class PasswordInfoBean extends InfoBean {
	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
