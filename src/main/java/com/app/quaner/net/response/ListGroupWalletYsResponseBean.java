/*
 * Holds a String all and a list of QuanerWalletShoudInPersonBean rows on top of ResponseInfoBean,
 * each stored and returned as given.
 */
package com.app.quaner.net.response;

import com.app.quaner.bean.QuanerWalletShoudInPersonBean;

import java.util.List;

public class ListGroupWalletYsResponseBean extends ResponseInfoBean {
	
   /**
    * Kept as a String, so a total must be parsed before any arithmetic; null means it was never
    * set.
    */
   private String all;
   private List<QuanerWalletShoudInPersonBean> details;
public String getAll() {
	return all;
}
public void setAll(String all) {
	this.all = all;
}
public List<QuanerWalletShoudInPersonBean> getDetails() {
	return details;
}
public void setDetails(List<QuanerWalletShoudInPersonBean> details) {
	this.details = details;
}
  
}
