/*
 * Two-state enum whose getType returns "0" for NEEDSHOUQUAN and "1" for SUCCESS.
 */
package com.app.quaner.bean;

public enum ShouQuanStatus {
	NEEDSHOUQUAN("0"), SUCCESS("1");
	private String type = "";

	private ShouQuanStatus(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
