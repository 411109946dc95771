/*
 * Extends InfoBean with five strings, friendGroupId, type, target, money and description, each set
 * and read through plain accessors.
 */
package com.app.quaner.net.request;

/**
 * 圈子钱包转出
 */
public class GroupWalletTurnOutInfoBean extends InfoBean {
	private String friendGroupId;
	private String type;
	private String target;
	/**
	 * money is a string, so no rounding or number parsing happens here; the text set is the text
	 * read back, for example "10.50" stays "10.50".
	 */
	private String money;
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
