/*
 * Enum of three constants whose getType returns "Visitor", "Joiner" or "Nothing".
 */
package com.app.quaner.bean;

public enum MeetUserRoleType {
	VISITOR("Visitor"), JOINER("Joiner"), NOTHING("Nothing");
	private String type = "";

	private MeetUserRoleType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
