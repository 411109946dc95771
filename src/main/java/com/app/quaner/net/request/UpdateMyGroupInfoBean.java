/*
 * Adds the group id to change and its new name to InfoBean; both are Strings with no length or
 * emptiness check.
 */
package com.app.quaner.net.request;

/**
 * 修改圈子名称
 */
public class UpdateMyGroupInfoBean extends InfoBean {
	private String friendGroupId;
	private String name;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
