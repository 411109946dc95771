/*
 * Holds one group id String, stored and returned exactly as the caller gave it.
 */
package com.app.quaner.net.request;

public class GetUserZuoBean extends InfoBean {
	private String friendGroupId;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}
}
