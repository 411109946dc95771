/*
 * Enum whose codes differ in case: "STATISTICS" is all upper-case, while "Common" is not.
 */
package com.app.quaner.bean;

public enum LiuShuiMoneyType {
	STATISTICS("STATISTICS"), COMMON("Common");
	private String type = "";

	private LiuShuiMoneyType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
