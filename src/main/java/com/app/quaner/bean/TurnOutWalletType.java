/*
 * Two-state enum whose getType returns "0" for PERSONAL and "1" for QUN.
 */
package com.app.quaner.bean;

public enum TurnOutWalletType {
	PERSONAL("0"), QUN("1");
	private String type = "";

	private TurnOutWalletType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
