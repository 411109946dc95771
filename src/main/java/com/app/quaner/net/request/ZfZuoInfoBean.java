/*
 * Adds an item id, a password, an inCode value and a useGold value to InfoBean. All four are
 * Strings, useGold included, so it is text rather than a boolean and the caller chooses its form;
 * each is null until set.
 */
package com.app.quaner.net.request;

/**
 * 购买座驾或会员
 */
public class ZfZuoInfoBean extends InfoBean {
	private String id;
	private String password;
	private String inCode;
	private String useGold;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getInCode() {
		return inCode;
	}

	public void setInCode(String inCode) {
		this.inCode = inCode;
	}

	public String getUseGold() {
		return useGold;
	}

	public void setUseGold(String useGold) {
		this.useGold = useGold;
	}
}
