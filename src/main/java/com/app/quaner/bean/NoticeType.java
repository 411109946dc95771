package com.app.quaner.bean;

/**
 * NEEDGREE (adding a friend needs approval) maps to "1" and DISNEEDGREE to "0". Send getType().
 */
public enum NoticeType {
	NEEDGREE("1"), DISNEEDGREE("0");
	private String type = "";

	private NoticeType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
