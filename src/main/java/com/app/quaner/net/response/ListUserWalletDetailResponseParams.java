/*
 * Extends ResponseParams with an info list of ListUserWalletDetailBean entries; null until
 * setInfo, then returned as the same reference.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class ListUserWalletDetailResponseParams extends ResponseParams {
	
   private List<ListUserWalletDetailBean> info;

	public List<ListUserWalletDetailBean> getInfo() {
		return info;
	}

	public void setInfo(List<ListUserWalletDetailBean> info) {
		this.info = info;
	}
	
   
}
