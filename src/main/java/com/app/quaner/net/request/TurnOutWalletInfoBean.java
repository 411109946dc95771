/*
 * Carries a wallet transfer out on top of InfoBean: type, target, money and description. The
 * amount is a String, so nothing here parses it or checks it against a balance, and type is free
 * text with no fixed set.
 */
package com.app.quaner.net.request;

/**
 * 个人钱包转出
 */
public class TurnOutWalletInfoBean extends InfoBean {
	private String type;
	private String target;
	private String money;
	private String description;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
