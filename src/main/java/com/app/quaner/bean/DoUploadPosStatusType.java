/*
 * Two-state enum whose getType returns "1" for NEEDUPLOAD and "0" for NOUPLOAD.
 */
package com.app.quaner.bean;

public enum DoUploadPosStatusType {
	NEEDUPLOAD("1"), NOUPLOAD("0");
	private String type = "";

	private DoUploadPosStatusType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
