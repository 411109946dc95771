/*
 * Adds one target user id String to InfoBean, null until set.
 */
package com.app.quaner.net.request;

/**
 * 目标用户id
 */
public class TargetIdInfoBean extends InfoBean {
	private String targetId;

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
}
