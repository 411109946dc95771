/*
 * Serializable holder of four string settings that use the same names as a subset of SetBean's
 * fields. Its getters and setters pass values through with no defaults, so unset values read as
 * null.
 */
package com.app.quaner.bean;

public class SettingBean extends BaseBean {
	private String displayType;
	private String groupType;
	private String openPersonWhere;
	private String openDisturb;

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

	public String getOpenPersonWhere() {
		return openPersonWhere;
	}

	public void setOpenPersonWhere(String openPersonWhere) {
		this.openPersonWhere = openPersonWhere;
	}
}
