/*
 * Adds the old and the new login password to InfoBean as Strings; nothing here compares the two or
 * checks their length.
 */
package com.app.quaner.net.request;

/**
 * 修改登录密码
 */
public class ResetPasswordBean extends InfoBean {
	private String oldpass;
	private String newpass;

	public String getOldpass() {
		return oldpass;
	}

	public void setOldpass(String oldpass) {
		this.oldpass = oldpass;
	}

	public String getNewpass() {
		return newpass;
	}

	public void setNewpass(String newpass) {
		this.newpass = newpass;
	}
}
