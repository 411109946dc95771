/*
 * Serializable holder for a single string setting, reject_mobile, with plain accessors.
 */
package com.app.quaner.bean;

public class CircleSettingBean extends BaseBean {
	private String reject_mobile;

	public String getReject_mobile() {
		return reject_mobile;
	}

	public void setReject_mobile(String reject_mobile) {
		this.reject_mobile = reject_mobile;
	}
}
