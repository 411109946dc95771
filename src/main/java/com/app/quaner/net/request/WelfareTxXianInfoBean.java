/*
 * Holds a money value, zfbmz, zfb and a welfareId, all Strings that start null.
 */
package com.app.quaner.net.request;

public class WelfareTxXianInfoBean extends InfoBean {
	/**
	 * Money is text here, so no numeric parsing, rounding or range check is applied.
	 */
	private String money;
	private String zfbmz;
	private String zfb;
	private String welfareId;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getZfbmz() {
		return zfbmz;
	}

	public void setZfbmz(String zfbmz) {
		this.zfbmz = zfbmz;
	}

	public String getZfb() {
		return zfb;
	}

	public void setZfb(String zfb) {
		this.zfb = zfb;
	}

	public String getWelfareId() {
		return welfareId;
	}

	public void setWelfareId(String welfareId) {
		this.welfareId = welfareId;
	}
}
