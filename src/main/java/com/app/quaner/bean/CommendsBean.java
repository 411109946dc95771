/*
 * Serializable value object of four string ids and names. Each field starts null, and the getters
 * and setters pass values through unchanged, with no checks.
 */
package com.app.quaner.bean;

/**
 * Extends BaseBean only to become Serializable and adds no behavior of its own.
 */
public class CommendsBean extends BaseBean {
	private String commenId;// 评论id
	private String comenCommendId;// 接收评论id
	private String comenCommendName;// 评论名字
	private String comenNickName;// 接收评论名字

	public String getCommenId() {
		return commenId;
	}

	public void setCommenId(String commenId) {
		this.commenId = commenId;
	}

	public String getComenCommendId() {
		return comenCommendId;
	}

	public void setComenCommendId(String comenCommendId) {
		this.comenCommendId = comenCommendId;
	}

	public String getComenCommendName() {
		return comenCommendName;
	}

	public void setComenCommendName(String comenCommendName) {
		this.comenCommendName = comenCommendName;
	}

	public String getComenNickName() {
		return comenNickName;
	}

	public void setComenNickName(String comenNickName) {
		this.comenNickName = comenNickName;
	}
}
