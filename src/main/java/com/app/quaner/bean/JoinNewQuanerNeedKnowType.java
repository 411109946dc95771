/*
 * Two-state enum whose getType returns "1" for NEEDKNOW and "0" for UNEEDKNOW.
 */
package com.app.quaner.bean;

public enum JoinNewQuanerNeedKnowType {
	NEEDKNOW("1"), UNEEDKNOW("0");
	private String type = "";

	private JoinNewQuanerNeedKnowType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
