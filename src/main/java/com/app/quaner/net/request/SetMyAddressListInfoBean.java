/*
 * Holds a mobile value and four circle-related values, each a separate String that starts null.
 */
package com.app.quaner.net.request;

public class SetMyAddressListInfoBean extends InfoBean {
	/**
	 * The four circle fields are set independently. No code here ties seeMyCircle to
	 * doNotSeeMyCircle or seeHisCircle to doNotSeeHisCircle, so any combination can be set.
	 */
	private String seeHisCircle;
	private String seeMyCircle;
	private String mobile;
	private String doNotSeeMyCircle;
	private String doNotSeeHisCircle;

	public String getSeeHisCircle() {
		return seeHisCircle;
	}

	public void setSeeHisCircle(String seeHisCircle) {
		this.seeHisCircle = seeHisCircle;
	}

	public String getSeeMyCircle() {
		return seeMyCircle;
	}

	public void setSeeMyCircle(String seeMyCircle) {
		this.seeMyCircle = seeMyCircle;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDoNotSeeMyCircle() {
		return doNotSeeMyCircle;
	}

	public void setDoNotSeeMyCircle(String doNotSeeMyCircle) {
		this.doNotSeeMyCircle = doNotSeeMyCircle;
	}

	public String getDoNotSeeHisCircle() {
		return doNotSeeHisCircle;
	}

	public void setDoNotSeeHisCircle(String doNotSeeHisCircle) {
		this.doNotSeeHisCircle = doNotSeeHisCircle;
	}
}
