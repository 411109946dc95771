/*
 * Two-state enum whose getType returns "1" for OPEN and "0" for CLOSED.
 */
package com.app.quaner.bean;

public enum SwitchStatusType {
	OPEN("1"), CLOSED("0");
	private String type = "";

	private SwitchStatusType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
