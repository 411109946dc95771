/*
 * Adds an item id and a group id to InfoBean; both are Strings stored as given and null until set.
 */
package com.app.quaner.net.request;

/**
 * 设置座驾
 */
public class SetUserZuoInfoBean extends InfoBean {
	private String id;
	private String friendGroupId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}
}
