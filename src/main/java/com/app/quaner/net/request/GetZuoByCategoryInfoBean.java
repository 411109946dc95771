/*
 * Extends InfoBean with one type string and its plain getter and setter.
 */
package com.app.quaner.net.request;

/**
 * 按分类获取座驾
 */
public class GetZuoByCategoryInfoBean extends InfoBean {
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
