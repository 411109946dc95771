/*
 * Holds a group id, a description and a list of WalletAssignsBean entries, all null until set.
 */
package com.app.quaner.net.request;

import com.app.quaner.bean.WalletAssignsBean;

import java.util.List;

public class AssignGroupWalletInfoBean extends InfoBean {
	private String friendGroupId;
	private String description;
	private List<WalletAssignsBean> assigns;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<WalletAssignsBean> getAssigns() {
		return assigns;
	}

	/**
	 * The list is stored by reference, so later changes the caller makes to it also show through
	 * getAssigns.
	 */
	public void setAssigns(List<WalletAssignsBean> assigns) {
		this.assigns = assigns;
	}
}
