/*
 * Enum whose getType returns "Y" or "N", matching each constant's name.
 */
package com.app.quaner.bean;

public enum SeeCircle {
	Y("Y"), N("N");
	private String type = "";

	private SeeCircle(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
