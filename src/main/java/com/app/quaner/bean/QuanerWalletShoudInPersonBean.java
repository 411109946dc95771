/*
 * Carries one member's id, nickname, portrait url and total as four nullable strings, set through
 * plain setters with no checks or conversion.
 */
package com.app.quaner.bean;

/**
 * One member's receivable total in a group wallet. allMoney is text.
 */
public class QuanerWalletShoudInPersonBean extends BaseBean {
	private String userId;
	private String nickName;
	private String portraitUrl;
	/**
	 * Stored as text with no parsing here, so code that needs a number must convert it and handle
	 * null or non-numeric values.
	 */
	private String allMoney;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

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

	public String getAllMoney() {
		return allMoney;
	}

	public void setAllMoney(String allMoney) {
		this.allMoney = allMoney;
	}
}
