/*
 * Enum whose getType returns "Evaluate" or "Revert" as the string code.
 */
package com.app.quaner.bean;

public enum EvalType {
	EVALUATE("Evaluate"), REVERT("Revert");
	private String type = "";

	private EvalType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
