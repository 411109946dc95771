/*
 * Holds just one group id String, and nothing here checks that it is set or non-empty.
 */
package com.app.quaner.net.request;

public class DeleteMyGroupBean extends InfoBean {
	private String friendGroupId;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}
}
