/*
 * Extends InfoBean with a single year string and plain accessors.
 */
package com.app.quaner.net.request;

/**
 * 获取用户总里程
 */
public class GetUserTotalTraceBean extends InfoBean {
	private String year;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
