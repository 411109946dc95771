/*
 * Two-state enum whose getType returns "1" for AGREE and "0" for DISAGREE.
 */
package com.app.quaner.bean;

public enum AssignJoinGroupType {
	AGREE("1"), DISAGREE("0");
	private String type = "";

	private AssignJoinGroupType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
