/*
 * Adds a list of PayInfoBean entries named info to ResponseParams, returned by reference.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class PayInfoBeanResponseParams extends ResponseParams {
	private List<PayInfoBean> info;

	public List<PayInfoBean> getInfo() {
		return info;
	}

	public void setInfo(List<PayInfoBean> info) {
		this.info = info;
	}

}
