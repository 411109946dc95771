/*
 * Holds two ids, friendGroupId and hxGroupId, side by side. Neither setter touches the other
 * field, so either may be left null.
 */
package com.app.quaner.net.request;

public class GetGroupInfoBean extends InfoBean {

	private String friendGroupId;
	private String hxGroupId;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	public String getHxGroupId() {
		return hxGroupId;
	}

	public void setHxGroupId(String hxGroupId) {
		this.hxGroupId = hxGroupId;
	}

}
