/*
 * MSG5 maps to "1", not "5", while MSG2 and MSG3 map to "2" and "3".
 */
package com.app.quaner.bean;

public enum SendGrouMsgType {
	MSG5("1"), MSG2("2"), MSG3("3");
	private String type = "";

	private SendGrouMsgType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
