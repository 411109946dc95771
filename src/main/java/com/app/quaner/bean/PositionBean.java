package com.app.quaner.bean;

/**
 * A chosen location: coordinates as strings and the address text.
 */
public class PositionBean extends BaseBean {
	private String lat;
	private String lng;
	private String address;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
