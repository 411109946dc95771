/*
 * Holds one circle id String, null until setCircleId is called.
 */
package com.app.quaner.net.request;

public class CircleIdInfoBean extends InfoBean {
	private String circleId;

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}
}
