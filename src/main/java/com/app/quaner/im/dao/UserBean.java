/*
 * Plain data holder for eleven string fields, each read by its getter and replaced by its setter
 * with no checks or conversion, so every field stays null until it is set.
 */
package com.app.quaner.im.dao;

import com.app.quaner.bean.BaseBean;

/**
 * Row of the local user table. hxUsername is the IM user name.
 */
public class UserBean extends BaseBean {
	private String id;
	private String hxUsername;
	/**
	 * Kept apart from hxUsername; nothing in this class ties one to the other or fills one from
	 * the other.
	 */
	private String username;
	private String nickName;
	private String portraitUrl;
	private String mobile;
	private String email;
	/**
	 * Stored as free text; no fixed set of values is checked.
	 */
	private String gender;
	private String deviceId;
	private String plat;
	private String roleName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHxUsername() {
		return hxUsername;
	}

	public void setHxUsername(String hxUsername) {
		this.hxUsername = hxUsername;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * The chat screen shows this as the title when it is neither null nor empty; otherwise the
	 * title falls back to the IM id the user was looked up by.
	 */
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getPlat() {
		return plat;
	}

	public void setPlat(String plat) {
		this.plat = plat;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
