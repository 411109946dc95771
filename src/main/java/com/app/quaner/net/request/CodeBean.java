/*
 * Extends InfoBean with two strings, password and inCode, held as given with plain accessors and
 * no checks.
 */
package com.app.quaner.net.request;

/**
 * 设置钱包支付密码
 */
public class CodeBean extends InfoBean {
	private String password;
	private String inCode;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getInCode() {
		return inCode;
	}

	public void setInCode(String inCode) {
		this.inCode = inCode;
	}
}
