/*
 * Holds one redId String, null until setRedId is called.
 */
package com.app.quaner.net.request;

public class GrabRedPackInfoBean extends InfoBean {

	private String redId;

	public String getRedId() {
		return redId;
	}

	public void setRedId(String redId) {
		this.redId = redId;
	}

}
