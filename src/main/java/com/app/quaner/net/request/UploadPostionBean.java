/*
 * Adds one latitude and longitude pair to InfoBean, both Strings whose format the caller sets.
 */
package com.app.quaner.net.request;

/**
 * 上传位置
 */
public class UploadPostionBean extends InfoBean {
	private String lat;
	private String lng;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
