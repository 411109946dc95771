/*
 * Yes/No enum whose getType returns the one-letter codes "Y" and "N".
 */
package com.app.quaner.bean;

public enum BooleanResultType {
	Yes("Y"), No("N");
	private String type = "";

	private BooleanResultType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
