/*
 * Two-state enum where AGREE maps to "0" and DISAGREE to "1", the opposite of AgreeType.
 */
package com.app.quaner.bean;

public enum DisableType {
	AGREE("0"), DISAGREE("1");
	private String type = "";

	private DisableType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
