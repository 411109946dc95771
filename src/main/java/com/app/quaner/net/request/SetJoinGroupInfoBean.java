/*
 * Holds one joinGroup value as a String, null until setJoinGroup runs.
 */
package com.app.quaner.net.request;

public class SetJoinGroupInfoBean extends InfoBean {
	private String joinGroup;

	public String getJoinGroup() {
		return joinGroup;
	}

	public void setJoinGroup(String joinGroup) {
		this.joinGroup = joinGroup;
	}
}
