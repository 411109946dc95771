/*
 * Holds a group id plus three setting values, openGroupAssign, allowOther and shoushui, each a
 * String that starts null.
 */
package com.app.quaner.net.request;

public class GroupWalletSettingInfoBean extends InfoBean {
	private String friendGroupId;
	/**
	 * The settings are separate fields with independent setters, so a caller may set any subset
	 * and leave the rest null.
	 */
	private String openGroupAssign;
	private String allowOther;
	private String shoushui;

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	public String getOpenGroupAssign() {
		return openGroupAssign;
	}

	public void setOpenGroupAssign(String openGroupAssign) {
		this.openGroupAssign = openGroupAssign;
	}

	public String getAllowOther() {
		return allowOther;
	}

	public void setAllowOther(String allowOther) {
		this.allowOther = allowOther;
	}

	public String getShoushui() {
		return shoushui;
	}

	public void setShoushui(String shoushui) {
		this.shoushui = shoushui;
	}

}
