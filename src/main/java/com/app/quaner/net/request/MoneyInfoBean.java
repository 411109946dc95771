/*
 * Adds one amount to InfoBean, kept as a String, so parsing and format are left to the caller.
 */
package com.app.quaner.net.request;

/**
 * 金额
 */
public class MoneyInfoBean extends InfoBean {
	private String money;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
