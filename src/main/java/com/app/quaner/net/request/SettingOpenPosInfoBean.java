/*
 * Holds one openPos value as a String, null until setOpenPos runs.
 */
package com.app.quaner.net.request;

public class SettingOpenPosInfoBean extends InfoBean {
	private String openPos;

	public String getOpenPos() {
		return openPos;
	}

	public void setOpenPos(String openPos) {
		this.openPos = openPos;
	}
}
