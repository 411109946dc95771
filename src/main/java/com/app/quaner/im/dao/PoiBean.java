/*
 * Wraps a Baidu map PoiInfo with a text time and a flag that marks searched entries. compareTo
 * parses both times as long and puts the larger first: with times "200" and "100", "200" sorts
 * ahead. A time that is not a number throws NumberFormatException.
 */
package com.app.quaner.im.dao;

import com.app.quaner.bean.BaseBean;
import com.baidu.mapapi.search.core.PoiInfo;

public class PoiBean extends BaseBean implements Comparable<PoiBean> {
	private boolean isSearch = false;
	private PoiInfo data;
	private String time;

	public boolean isSearch() {
		return isSearch;
	}

	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}
	
	public PoiInfo getData() {
		return data;
	}

	public void setData(PoiInfo data) {
		this.data = data;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public int compareTo(PoiBean another) {
		return Long.valueOf(another.time).compareTo(Long.valueOf(this.time));
	}
}
