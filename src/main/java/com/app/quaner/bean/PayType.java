package com.app.quaner.bean;

/**
 * PERSONWALLET maps to "0" and QUANWALLET (group wallet) to "1", as in TurnOutWalletType. Send
 * getType().
 */
public enum PayType {
	PERSONWALLET("0"), QUANWALLET("1");
	private String type = "";

	private PayType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
