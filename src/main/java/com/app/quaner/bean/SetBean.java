/*
 * Serializable holder of seven string settings with pass-through accessors. It shares
 * openGroupWhere, openPointModel and openPersonWhere with MeetUserPosSourceBean. It shares
 * displayType, groupType, openPersonWhere and openDisturb with SettingBean. No code here copies
 * values between them.
 */
package com.app.quaner.bean;

public class SetBean extends BaseBean {
	private String groupType;
	private String openGroupWhere;
	private String openPointModel;
	private String openPersonWhere;
	private String displayNick;
	private String displayType;
	/**
	 * openDisturb is a String; nothing limits it to DistrubType codes such as "open" or "close",
	 * and it may be null.
	 */
	private String openDisturb;

	public String getDisplayNick() {
		return displayNick;
	}

	public void setDisplayNick(String displayNick) {
		this.displayNick = displayNick;
	}

	public String getDisplayType() {
		return displayType;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getOpenDisturb() {
		return openDisturb;
	}

	public void setOpenDisturb(String openDisturb) {
		this.openDisturb = openDisturb;
	}

	public String getOpenGroupWhere() {
		return openGroupWhere;
	}

	public void setOpenGroupWhere(String openGroupWhere) {
		this.openGroupWhere = openGroupWhere;
	}

	public String getOpenPersonWhere() {
		return openPersonWhere;
	}

	public void setOpenPersonWhere(String openPersonWhere) {
		this.openPersonWhere = openPersonWhere;
	}

	public String getOpenPointModel() {
		return openPointModel;
	}

	public void setOpenPointModel(String openPointModel) {
		this.openPointModel = openPointModel;
	}
}
