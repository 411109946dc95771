/*
 * Enum whose getType returns "Ing" or "Complete" as its string code.
 */
package com.app.quaner.bean;

public enum MeetStatus {
	ING("Ing"), COMPLETE("Complete");
	private String type = "";

	private MeetStatus(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
