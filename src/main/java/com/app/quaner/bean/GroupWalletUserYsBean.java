package com.app.quaner.bean;

/**
 * One receivable entry of a single member in a group wallet: what it is for, when, and the amount in yuan.
 */
public class GroupWalletUserYsBean extends BaseBean {
	private String description;
	private String money;
	private String createdate;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
}
