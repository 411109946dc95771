/*
 * Carries the group id, type, total money, count and description of one red packet on top of
 * InfoBean. Money and count are both Strings, so no parsing, arithmetic or range check happens
 * here, and any text, even empty or negative, passes through unchanged.
 */
package com.app.quaner.net.request;

/**
 * 发红包
 */
public class SendRedPackInfoBean extends InfoBean {
	private String friendGroupId;
	private String type;
	private String money;
	private String count;
	private String description;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
