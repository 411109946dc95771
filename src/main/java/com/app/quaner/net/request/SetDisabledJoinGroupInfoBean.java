/*
 * Holds one disabledJoinGroup value as a String, stored and returned unchanged and null until set.
 */
package com.app.quaner.net.request;

public class SetDisabledJoinGroupInfoBean extends InfoBean {
	private String disabledJoinGroup;

	public String getDisabledJoinGroup() {
		return disabledJoinGroup;
	}

	public void setDisabledJoinGroup(String disabledJoinGroup) {
		this.disabledJoinGroup = disabledJoinGroup;
	}
}
