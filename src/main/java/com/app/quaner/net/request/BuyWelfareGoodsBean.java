/*
 * Extends InfoBean with six string fields: group and goods ids plus name, phone, address and mark.
 * Every accessor is a plain get or set with no validation, so null or empty values pass through
 * unchanged.
 */
package com.app.quaner.net.request;

/**
 * 兑换福利商品
 */
public class BuyWelfareGoodsBean extends InfoBean {
	private String groupId;
	private String goodsId;
	private String name;
	/**
	 * Kept as a string, so leading zeros or a plus sign survive.
	 */
	private String phone;
	private String address;
	private String mark;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}
}
