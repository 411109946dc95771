package com.app.quaner.bean;

/**
 * One entry of a group or personal wallet ledger (the details list of the wallet detail
 * responses): what it was for (note), when (createdate) and the signed amount in yuan (money).
 */
public class GroupWalletDetailBean extends BaseBean {
	private String money;
	private String note;
	private String createdate;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
}
