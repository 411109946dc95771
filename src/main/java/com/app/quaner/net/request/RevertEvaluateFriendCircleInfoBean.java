/*
 * Names a circle post by circleId, the id being replied to by targetId, and the reply text, on top
 * of InfoBean. All three are Strings stored as given.
 */
package com.app.quaner.net.request;

/**
 * 回复朋友圈评论
 */
public class RevertEvaluateFriendCircleInfoBean extends InfoBean {
	private String circleId;
	private String targetId;
	private String content;

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
