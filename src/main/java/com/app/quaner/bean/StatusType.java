package com.app.quaner.bean;

/**
 * Post visibility: Public maps to "Public" and Private to "Private". Compare with getType().
 */
public enum StatusType {
	Public("Public"), Private("Private");
	private String type = "";

	private StatusType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
