package com.app.quaner.bean;

/**
 * One assignment of a group wallet distribution: the member's mobile and the amount, as text.
 */
public class WalletAssignsBean extends BaseBean {
	private String mobile;
	private String money;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
