/*
 * Extends InfoBean with three strings, mobile, code and password, each stored exactly as passed to
 * its setter with no validation or trimming.
 */
package com.app.quaner.net.request;

/**
 * 找回登录密码
 */
public class GetBackPwdInfo extends InfoBean {
	private String mobile;
	private String code;
	private String password;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
