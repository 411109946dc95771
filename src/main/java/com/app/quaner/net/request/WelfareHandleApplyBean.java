/*
 * Adds a log id String and a primitive int flag to InfoBean; the flag reads 0 when never set, not
 * null.
 */
package com.app.quaner.net.request;

/**
 * 处理福利提现申请
 */
public class WelfareHandleApplyBean extends InfoBean {
	private String logId;
	private int flag;

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
