package com.app.quaner.bean;

/**
 * One member and amount in a group wallet share or fine request. money is text.
 */
public class WalletUserBean extends BaseBean {
	private String userId;
	private String money;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
