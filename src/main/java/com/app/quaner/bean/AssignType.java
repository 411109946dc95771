/*
 * Two-state enum whose getType returns "1" or "0" as a string.
 */
package com.app.quaner.bean;

public enum AssignType {
	HADSHOUQUAN("1"), NOTSHOUQUAN("0");
	private String type = "";

	private AssignType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
