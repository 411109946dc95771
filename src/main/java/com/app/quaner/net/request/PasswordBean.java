/*
 * Pairs an old value with a new password on top of InfoBean; both are Strings stored as given and
 * null when unset.
 */
package com.app.quaner.net.request;

/**
 * 修改钱包支付密码
 */
public class PasswordBean extends InfoBean {
	private String old;
	private String password;

	public String getOld() {
		return old;
	}

	public void setOld(String old) {
		this.old = old;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
