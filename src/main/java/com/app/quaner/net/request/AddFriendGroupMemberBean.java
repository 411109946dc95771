/*
 * Holds a group id and a list of UploadAddressListBean entries. Both start null, and the setters
 * store whatever reference they are given, with no checks.
 */
package com.app.quaner.net.request;

import java.util.List;

public class AddFriendGroupMemberBean extends InfoBean {
	private String friendGroupId;
	private List<UploadAddressListBean> users;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	public List<UploadAddressListBean> getUsers() {
		return users;
	}

	public void setUsers(List<UploadAddressListBean> users) {
		this.users = users;
	}
}
