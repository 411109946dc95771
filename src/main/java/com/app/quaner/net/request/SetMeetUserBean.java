/*
 * Holds a group id and a list of MeetUserBean entries.
 */
package com.app.quaner.net.request;

import java.util.List;

public class SetMeetUserBean extends InfoBean {
	private String friendGroupId;
	private List<MeetUserBean> users;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	public List<MeetUserBean> getUsers() {
		return users;
	}

	/**
	 * Keeps the given list reference, so later edits by the caller show up in the bean.
	 */
	public void setUsers(List<MeetUserBean> users) {
		this.users = users;
	}
}
