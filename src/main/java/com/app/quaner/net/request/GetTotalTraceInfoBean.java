/*
 * Extends InfoBean with a year held as a string rather than a number.
 */
package com.app.quaner.net.request;

/**
 * 获取总里程排行
 */
public class GetTotalTraceInfoBean extends InfoBean {
	private String year;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
