/*
 * Holds one grab as five String fields with plain accessors. QuanerWalletRecordAdapter shows
 * nickName, or receiveId when nickName is empty, loads portraitUrl, and divides money by 100 for
 * display.
 */
package com.app.quaner.bean;

/**
 * One grab of a red packet: who received it and the amount in fen, as text.
 */
public class RedPackDetailBean extends BaseBean {
	private String receiveId;
	/**
	 * QuanerWalletRecordAdapter parses this with Float.valueOf, so "250" becomes 2.5 before
	 * formatting.
	 */
	private String money;

	public String getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	private String nickName;
	private String portraitUrl;
	private String createdate;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
}
