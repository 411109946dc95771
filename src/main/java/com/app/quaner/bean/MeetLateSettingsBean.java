/*
 * Serializable row of four strings (index, lateMin, lateMoney and selected) with plain accessors.
 * Numeric-looking values stay unparsed text, and any of them can be null.
 */
package com.app.quaner.bean;

public class MeetLateSettingsBean extends BaseBean {
	private String index;
	private String lateMin;
	private String lateMoney;
	/**
	 * selected is a String, not a boolean, so test its text rather than its truth.
	 */
	private String selected;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getLateMin() {
		return lateMin;
	}

	public void setLateMin(String lateMin) {
		this.lateMin = lateMin;
	}

	public String getLateMoney() {
		return lateMoney;
	}

	public void setLateMoney(String lateMoney) {
		this.lateMoney = lateMoney;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}
}
