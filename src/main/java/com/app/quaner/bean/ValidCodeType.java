/*
 * Enum of seven constants, each mapped by getType to a mixed-case string code, e.g. SETWALLETPWD
 * gives "SetWalletPwd".
 */
package com.app.quaner.bean;

public enum ValidCodeType {
	PASSAUTH("PassAuth"), GETPWD("GetPwd"), OPENWALLET("OpenWallet"), SETWALLETPWD(
			"SetWalletPwd"), GETWALLETPWD("GetWalletPwd"), REMOVEUSER(
			"RemoveUser"), LOGIN("Login");
	private String type = "";

	private ValidCodeType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
