package com.app.quaner.bean;

/**
 * One member in a group wallet assignment status list. assigned holds an AssignType code
 * ("1" assigned, "0" not yet).
 */
public class AssignStatusUserBean extends BaseBean {
	private String userId;
	private String nickName;
	private String portraitUrl;
	private String assigned;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public String getAssigned() {
		return assigned;
	}

	public void setAssigned(String assigned) {
		this.assigned = assigned;
	}
}
