/*
 * Two-state enum whose getType returns "1" for OPEN and "0" for CLOSE.
 */
package com.app.quaner.bean;

public enum OpenPosType {
	OPEN("1"), CLOSE("0");
	private String type = "";

	private OpenPosType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
