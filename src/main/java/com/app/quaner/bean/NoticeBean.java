/*
 * Holds a notice as seven String fields, each with a plain getter and setter and no validation, so
 * any field stays null until it is set. SystemNoticeAdapter reads title, content and createdate
 * for each row.
 */
package com.app.quaner.bean;

/**
 * A system notice, from the server and from the local notice table. status is "0" unread and
 * "1" read.
 */
public class NoticeBean extends BaseBean {
	private String id;
	private String title;
	private String content;
	private String url;
	/**
	 * Kept as text and shown unchanged by SystemNoticeAdapter, so whatever format is stored is the
	 * format displayed.
	 */
	private String createdate;
	private String flag;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
