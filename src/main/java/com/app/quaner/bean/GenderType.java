package com.app.quaner.bean;

/**
 * MALE maps to "1" and FEMALE to "2", so an empty or "0" gender matches neither. Send getType().
 */
public enum GenderType {
	MALE("1"), FEMALE("2");
	private String type = "";

	private GenderType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
