/*
 * Holds a wish id and a flag, both plain Strings passed through unchanged.
 */
package com.app.quaner.net.request;

public class SetWishStatusBean extends InfoBean {
	private String wishId;
	private String flag;

	public String getWishId() {
		return wishId;
	}

	public void setWishId(String wishId) {
		this.wishId = wishId;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
