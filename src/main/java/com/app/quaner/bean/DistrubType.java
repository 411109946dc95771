/*
 * Enum whose getType returns the lowercase strings "open" or "close".
 */
package com.app.quaner.bean;

public enum DistrubType {
	OPEN("open"), CLOSE("close");
	private String type = "";

	private DistrubType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
