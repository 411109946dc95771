/*
 * Carries a wallet withdrawal on top of InfoBean: the amount, the receiving account and the
 * account holder's name, all Strings stored without parsing or checks.
 */
package com.app.quaner.net.request;

/**
 * 个人钱包提现
 */
public class WithdrawalUserMoneyInfoBean extends InfoBean {
	private String money;
	private String account;
	private String name;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
