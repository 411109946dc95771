/*
 * Holds a group's settings: an id, nick and display fields, a group type, several open* switches,
 * and a list of NavigationStatus entries that each pair a user id with a navigation value. Every
 * field is an independent String or list that starts null, so a caller can fill only the settings
 * it wants to change. The nested class is static, so entries can be built without an outer
 * instance.
 */
package com.app.quaner.net.request;

import java.util.List;

public class SettingMyGroupInfoBean extends InfoBean {
	private String friendGroupId;
	private String nick;
	private String displayType;
	private String displayNick;
	private String groupType;
	/**
	 * Each open* switch is a String, so its format is whatever the caller sets, and no parsing
	 * happens here.
	 */
	private String openDisturb;
	private String openGroupWhere;
	private String openPersonWhere;
	private String openPointModel;
	private String openMap;
	/**
	 * Plain holder for one user's entry, with both of its fields starting null.
	 */
	public static class NavigationStatus {
		private String userId;
		private String navigation;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getNavigation() {
			return navigation;
		}

		public void setNavigation(String navigation) {
			this.navigation = navigation;
		}

	}

	public String getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(String friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getOpenPointModel() {
		return openPointModel;
	}

	public void setOpenPointModel(String openPointModel) {
		this.openPointModel = openPointModel;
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

	public String getDisplayNick() {
		return displayNick;
	}

	public void setDisplayNick(String displayNick) {
		this.displayNick = displayNick;
	}

	public String getOpenMap() {
		return openMap;
	}

	public void setOpenMap(String openMap) {
		this.openMap = openMap;
	}

	/**
	 * Declared after the accessors but still an ordinary instance field. The list passed to the
	 * setter is stored itself, not copied.
	 */
	private List<NavigationStatus> editNavigations;

	public List<NavigationStatus> getEditNavigations() {
		return editNavigations;
	}

	public void setEditNavigations(List<NavigationStatus> editNavigations) {
		this.editNavigations = editNavigations;
	}

}
