/*
 * Holds an amount and a target user id.
 */
package com.app.quaner.net.request;

public class GiveUserGoldInfo extends InfoBean {
	/**
	 * The amount is a String, so no numeric parsing, sign or range check happens here.
	 */
	private String amount;

	private String toUid;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getToUid() {
		return toUid;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}

}
