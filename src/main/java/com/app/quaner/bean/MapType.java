package com.app.quaner.bean;

/**
 * Layout of the group map, stored per group on the device: CLOSED "Closed", NORMAL "Normal",
 * ALLSCREEN "AllScreen", SIMPLE "Simple". An empty stored value counts as NORMAL.
 */
public enum MapType {
	CLOSED("Closed"), NORMAL("Normal"), ALLSCREEN("AllScreen"), SIMPLE("Simple");
	private String type = "";

	private MapType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
