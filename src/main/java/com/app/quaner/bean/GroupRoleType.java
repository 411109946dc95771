/*
 * Enum whose getType returns "Main" or "Common" for its two constants.
 */
package com.app.quaner.bean;

public enum GroupRoleType {
	MAIN("Main"), COMMON("Common");
	private String type = "";

	private GroupRoleType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
