/*
 * Two-state enum whose getType returns "1" for DISABLEYES and "0" for DISABLENO.
 */
package com.app.quaner.bean;

public enum JoinNewQuanerType {
	DISABLEYES("1"), DISABLENO("0");
	private String type = "";

	private JoinNewQuanerType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
