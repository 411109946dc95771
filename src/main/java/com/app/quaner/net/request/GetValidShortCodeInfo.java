/*
 * Extends InfoBean with six strings: mobile, type, deviceId, ipAddr, osType and code. Each is an
 * independent plain field that no other field is derived from, and nothing here fills deviceId,
 * ipAddr or osType automatically, so each one stays null until its setter is called.
 */
package com.app.quaner.net.request;

/**
 * 获取短信验证码
 */
public class GetValidShortCodeInfo extends InfoBean {
	private String mobile;
	/**
	 * Free text, since nothing here restricts type to particular values.
	 */
	private String type;
	private String deviceId;
	private String ipAddr;
	private String osType;
	/** the SMS code being confirmed (PassAuth) */
	private String code;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
