/*
 * Holds a group id, the yl value and a list of WalletUserBean entries.
 */
package com.app.quaner.net.request;

import com.app.quaner.bean.WalletUserBean;

import java.util.List;

public class GroupWalletShareInfoBean extends InfoBean {
	private String friendGroupId;
	private String yl;
	private List<WalletUserBean> users;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	public String getYl() {
		return yl;
	}

	public void setYl(String yl) {
		this.yl = yl;
	}

	public List<WalletUserBean> getUsers() {
		return users;
	}

	/**
	 * The caller's list is stored itself, not copied, so both sides share later changes.
	 */
	public void setUsers(List<WalletUserBean> users) {
		this.users = users;
	}
}
