package com.app.quaner.bean;

/**
 * One payable entry of the personal wallet. isSelected is a local flag for the pay list.
 */
public class PrivateWalletYingFuBean extends BaseBean {
	private String id;
	private boolean isSelected = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
