/*
 * Mutable state for one map position that pairs a current sample (data, now, nowRotate) with a
 * previous one (preData, preTime, preRotate) and adds three flags. No method here moves the
 * current values into the previous ones. Each setter changes exactly one field.
 */
package com.app.quaner.bean;

public class MapPostionBean extends BaseBean {
	/**
	 * isSearch starts false.
	 */
	private boolean isSearch = false;
	private long now;
	/**
	 * setData and setPreData store the given reference as is, so both fields may point at the same
	 * MeetUserPosSourceBean.
	 */
	private MeetUserPosSourceBean data;
	/**
	 * isPianLi starts true, while isSearch and isDrawing start false. A fresh bean therefore
	 * reports isPianLi() as true before any setter runs.
	 */
	private boolean isPianLi = true;
	private long preTime;
	private float nowRotate;
	private float preRotate;
	private MeetUserPosSourceBean preData;
	/**
	 * isDrawing starts false and changes only through setDrawing.
	 */
	private boolean isDrawing = false;

	public boolean isDrawing() {
		return isDrawing;
	}

	public void setDrawing(boolean isDrawing) {
		this.isDrawing = isDrawing;
	}

	public boolean isSearch() {
		return isSearch;
	}

	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}

	public long getNow() {
		return now;
	}

	public void setNow(long now) {
		this.now = now;
	}

	public MeetUserPosSourceBean getData() {
		return data;
	}

	public void setData(MeetUserPosSourceBean data) {
		this.data = data;
	}

	public boolean isPianLi() {
		return isPianLi;
	}

	public void setPianLi(boolean isPianLi) {
		this.isPianLi = isPianLi;
	}

	public long getPreTime() {
		return preTime;
	}

	public void setPreTime(long preTime) {
		this.preTime = preTime;
	}

	public MeetUserPosSourceBean getPreData() {
		return preData;
	}

	public void setPreData(MeetUserPosSourceBean preData) {
		this.preData = preData;
	}

	public float getNowRotate() {
		return nowRotate;
	}

	public void setNowRotate(float nowRotate) {
		this.nowRotate = nowRotate;
	}

	public float getPreRotate() {
		return preRotate;
	}

	public void setPreRotate(float preRotate) {
		this.preRotate = preRotate;
	}
}
