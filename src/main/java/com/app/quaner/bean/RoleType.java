package com.app.quaner.bean;

/**
 * VIP maps to "ROLE_VIP" and SVIP to "ROLE_SVIP", the role names the server sends. Compare with
 * getType().
 */
public enum RoleType {
	VIP("ROLE_VIP"), SVIP("ROLE_SVIP");
	private String type = "";

	private RoleType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
