/*
 * Adds an info list of ListGroupWalletDetailsResponseBean entries to ResponseParams; setInfo
 * stores the reference and getInfo returns it, null until set.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class ListGroupWalletDetailsResponseParam extends ResponseParams {
	
    private List<ListGroupWalletDetailsResponseBean> info;

	public List<ListGroupWalletDetailsResponseBean> getInfo() {
		return info;
	}

	public void setInfo(List<ListGroupWalletDetailsResponseBean> info) {
		this.info = info;
	}
    
   
}
