/*
 * Carries the text, place, address and coordinates of a wish on top of InfoBean. Latitude and
 * longitude are Strings, so the caller decides their decimal form, and nothing here checks that
 * both are set together.
 */
package com.app.quaner.net.request;

/**
 * 发布心愿
 */
public class PublishMyWishBean extends InfoBean {
	private String content;
	private String place;
	private String address;
	private String lat;
	private String lng;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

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
