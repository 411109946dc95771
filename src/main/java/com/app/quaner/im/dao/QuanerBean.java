/*
 * Plain data holder for six string fields, each read by its getter and replaced by its setter with
 * no checks or conversion, so the stored value comes back exactly as given.
 */
package com.app.quaner.im.dao;

import com.app.quaner.bean.BaseBean;

/**
 * Row of the local group (quaner) table.
 */
public class QuanerBean extends BaseBean {
	/**
	 * No constructor sets anything, so a new instance has every field null until its setter is
	 * called.
	 */
	private String id;
	private String huanXinGroupId;
	private String name;
	private String defName;
	private String logoUrl;
	private String email;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHuanXinGroupId() {
		return huanXinGroupId;
	}

	public void setHuanXinGroupId(String huanXinGroupId) {
		this.huanXinGroupId = huanXinGroupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDefName() {
		return defName;
	}

	public void setDefName(String defName) {
		this.defName = defName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
