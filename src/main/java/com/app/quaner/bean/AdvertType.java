/*
 * Enum mapping two constants to the string codes that getType returns.
 */
package com.app.quaner.bean;

public enum AdvertType {
	WODE("WoDe"), KANKAN("KanKan");
	private String type = "";

	private AdvertType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
