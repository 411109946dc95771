/*
 * Enum of six constants whose getType code is spelled exactly like the constant name, e.g. Charge
 * gives "Charge".
 */
package com.app.quaner.bean;

public enum MoneyStatus {
	TurnOut("TurnOut"), TurnIn("TurnIn"), Charge("Charge"), Withdrawal(
			"Withdrawal"), RedPacketIn("RedPacketIn"), RedPacketOut(
			"RedPacketOut");
	private String type = "";

	private MoneyStatus(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
