/*
 * Holds a group id and a money value.
 */
package com.app.quaner.net.request;

public class GroupWalletDonateInfoBean extends InfoBean {
	private String friendGroupId;
	/**
	 * Money is kept as text, so its format and precision are whatever the caller sets.
	 */
	private String money;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
