/*
 * Carries four profile fields on top of InfoBean: nickname, gender, autograph text and portrait
 * URL. All are Strings, gender included, so no fixed set of values is enforced, and any field left
 * unset stays null.
 */
package com.app.quaner.net.request;

/**
 * 修改用户信息
 */
public class UpdateUserInfoBean extends InfoBean {
	private String nickName;
	private String gender;
	private String autograph;
	private String portraitUrl;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAutograph() {
		return autograph;
	}

	public void setAutograph(String autograph) {
		this.autograph = autograph;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}
}
