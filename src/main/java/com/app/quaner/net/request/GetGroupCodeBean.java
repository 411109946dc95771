/*
 * Holds a group id and a needRefresh value.
 */
package com.app.quaner.net.request;

public class GetGroupCodeBean extends InfoBean {
	private String friendGroupId;
	/**
	 * Kept as a String rather than a boolean, so any text, including null, passes through
	 * unchanged.
	 */
	private String needRefresh;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	public String getNeedRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(String needRefresh) {
		this.needRefresh = needRefresh;
	}

}
