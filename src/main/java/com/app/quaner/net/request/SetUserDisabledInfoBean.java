/*
 * Holds one disable value as a String, null until set.
 */
package com.app.quaner.net.request;

public class SetUserDisabledInfoBean extends InfoBean {
	private String disable;

	public String getDisable() {
		return disable;
	}

	public void setDisable(String disable) {
		this.disable = disable;
	}
}
