/*
 * Enum of six constants whose getType returns each one's string code, e.g. REDPACKMSG gives
 * "RedPackMsg". The codes are mixed-case and must match exactly when compared as strings.
 */
package com.app.quaner.bean;

public enum HuanXinType {
	ASSIGNJOINGROUP("AssignJoinGroup"), REDPACKMSG("RedPackMsg"), WALLETASSIGN(
			"WalletAssign"), ADDEDFRIEND("AddedFriend"), ADDEDFRIENDSUREASSIGN(
			"AddedFriendSureAssign"), WELFAREAPPLY("WelfareApply");
	private String type = "";

	private HuanXinType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
