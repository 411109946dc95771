/*
 * Gathers the fields of one login-or-register request on top of InfoBean: credentials (username,
 * password, code) and device details (device id, IP address, mobile brand). All six are plain
 * Strings stored exactly as given, with no format or emptiness checks, and any left unset stays
 * null.
 */
package com.app.quaner.net.request;

/**
 * 登录或注册
 */
public class LoginOrRegisterInfo extends InfoBean {
	private String username;
	private String password;
	private String code;
	private String deviceId;
	private String ipAddr;
	private String mobileBrand;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getIpAddr() {
		return ipAddr;
	}

	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	public String getMobileBrand() {
		return mobileBrand;
	}

	public void setMobileBrand(String mobileBrand) {
		this.mobileBrand = mobileBrand;
	}
}
