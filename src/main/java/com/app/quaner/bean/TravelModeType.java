/*
 * Enum of five constants whose getType returns "1" through "5" in declaration order.
 */
package com.app.quaner.bean;

public enum TravelModeType {
	CAR("1"), BYCICLE("2"), WALK("3"), BUS("4"),MTC("5");
	private String type = "";

	private TravelModeType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
