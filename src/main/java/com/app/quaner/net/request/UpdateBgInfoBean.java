/*
 * Holds one bg String, stored and returned exactly as given.
 */
package com.app.quaner.net.request;

public class UpdateBgInfoBean extends InfoBean {

	private String bg;

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}
}
