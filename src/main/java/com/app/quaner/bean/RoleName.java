/*
 * Enum whose getType codes match the constant names, "ROLE_USER" and "ROLE_VIP".
 */
package com.app.quaner.bean;

public enum RoleName {
	ROLE_USER("ROLE_USER"),
	ROLE_VIP("ROLE_VIP");
	private String type = "";
	
	private RoleName(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
