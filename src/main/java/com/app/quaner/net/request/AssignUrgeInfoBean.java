/*
 * Extends InfoBean with a list of user strings, stored by reference rather than copied.
 */
package com.app.quaner.net.request;

import java.util.List;

/**
 * 催促用户授权
 */
public class AssignUrgeInfoBean extends InfoBean {
	private List<String> users;

	public List<String> getUsers() {
		return users;
	}

	public void setUsers(List<String> users) {
		this.users = users;
	}
}
