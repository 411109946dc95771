/*
 * Holds one list of id Strings on top of InfoBean; the list is stored and returned by reference,
 * not copied.
 */
package com.app.quaner.net.request;

import java.util.List;

/**
 * id列表
 */
public class IDSInfoBean extends InfoBean {
	private List<String> ids;

	public List<String> getIds() {
		return ids;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}
}
