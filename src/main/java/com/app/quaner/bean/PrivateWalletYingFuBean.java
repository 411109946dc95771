package com.app.quaner.bean;

/**
 * One payable entry of the personal wallet. isSelected is a local flag for the pay list.
 */
public class PrivateWalletYingFuBean extends BaseBean {
	private String id;
	/** who is owed */
	private String name;
	/** the amount owed, in yuan */
	private String money;
	private boolean isSelected = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getMoney() {
		return money;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
