/*
 * Carries a list of ListGroupWalletYsResponseBean entries as info on top of ResponseParams, null
 * until setInfo is called.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class ListGroupWalletYsResponseParams extends ResponseParams {
	
   private List<ListGroupWalletYsResponseBean> info;

public List<ListGroupWalletYsResponseBean> getInfo() {
	return info;
}

public void setInfo(List<ListGroupWalletYsResponseBean> info) {
	this.info = info;
}
	
}
