/*
 * Extends InfoBean with a description, a resources list, a videos string, lat and lng, an address,
 * a status and a settings list, each read and written through plain accessors with no checks.
 */
package com.app.quaner.net.request;

import java.util.List;

/**
 * 发布朋友圈
 */
public class CircleSetInfoBean extends InfoBean {
	private String description;
	/**
	 * resources is a list while videos is a single string, and both lists are stored by reference
	 * rather than copied.
	 */
	private List<String> resources;
	private String videos;
	/**
	 * lat and lng are held as strings, so their precision and format are whatever the caller sets;
	 * nothing here parses them.
	 */
	private String lat;
	private String lng;
	private String address;
	private String status;
	private List<String> settings;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<String> getResources() {
		return resources;
	}

	public void setResources(List<String> resources) {
		this.resources = resources;
	}

	public String getVideos() {
		return videos;
	}

	public void setVideos(String videos) {
		this.videos = videos;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<String> getSettings() {
		return settings;
	}

	public void setSettings(List<String> settings) {
		this.settings = settings;
	}
}
