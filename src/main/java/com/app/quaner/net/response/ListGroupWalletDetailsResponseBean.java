/*
 * Holds one group wallet detail result on top of ResponseInfoBean: a String dm, a list of
 * GroupWalletDetailBean rows and a String allmoney, each stored and returned as given.
 */
package com.app.quaner.net.response;

import com.app.quaner.bean.GroupWalletDetailBean;

import java.util.List;

public class ListGroupWalletDetailsResponseBean extends ResponseInfoBean{
   
    //标题
    private  String  dm;
    
    
    public String getDm() {
		return dm;
	}

	public void setDm(String dm) {
		this.dm = dm;
	}

	/**
	 * The details list is stored by reference, so changes made to it after setDetails show through
	 * getDetails.
	 */
	private List<GroupWalletDetailBean> details;
    
   /**
    * A String, not a number, so any arithmetic on the total needs the caller to parse it first.
    */
   private String  allmoney ;

	public List<GroupWalletDetailBean> getDetails() {
		return details;
	}

	public void setDetails(List<GroupWalletDetailBean> details) {
		this.details = details;
	}

	public String getAllmoney() {
		return allmoney;
	}

	public void setAllmoney(String allmoney) {
		this.allmoney = allmoney;
	}
    
   
}
