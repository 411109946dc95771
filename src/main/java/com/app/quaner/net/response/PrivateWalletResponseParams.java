/*
 * Holds PrivateWalletBean entries as the info list on top of ResponseParams, null until set.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class PrivateWalletResponseParams extends ResponseParams {
	
     private List<PrivateWalletBean> info;

	public List<PrivateWalletBean> getInfo() {
		return info;
	}

	public void setInfo(List<PrivateWalletBean> info) {
		this.info = info;
	}
	
}
