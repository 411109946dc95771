/*
 * Extends InfoBean with a type string and an int platform; platform stays 0 until setPlatform is
 * called.
 */
package com.app.quaner.net.request;

/**
 * 获取广告
 */
public class GetAdvertsBean extends InfoBean {
	private String type;
	private int platform;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}
}
