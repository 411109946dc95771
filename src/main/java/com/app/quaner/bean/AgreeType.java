/*
 * Enum whose getType returns each constant's string code, e.g. AGREE gives "1".
 */
package com.app.quaner.bean;

public enum AgreeType {
	AGREE("1"), DISAGREE("0");
	private String type = "";

	private AgreeType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
