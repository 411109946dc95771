/*
 * Enum mapping INCLUDEOWNER to "0" and EXCEPTOWNER to "1" through getType.
 */
package com.app.quaner.bean;

public enum SetMeetJoinerType {
	INCLUDEOWNER("0"), EXCEPTOWNER("1");
	private String type = "";

	private SetMeetJoinerType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
