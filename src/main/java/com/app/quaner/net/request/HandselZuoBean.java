/*
 * Extends InfoBean with id, toUid and password strings, the same three fields as HandselVipBean,
 * held with plain accessors and no checks.
 */
package com.app.quaner.net.request;

/**
 * 赠送座驾
 */
public class HandselZuoBean extends InfoBean {
	private String id;
	private String toUid;
	private String password;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToUid() {
		return toUid;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
