/*
 * Extends InfoBean with circleId and content strings; nothing here limits the content length or
 * checks the id.
 */
package com.app.quaner.net.request;

/**
 * 评论朋友圈
 */
public class EvaluateFriendCircleInfoBean extends InfoBean {
	private String circleId;
	private String content;

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
