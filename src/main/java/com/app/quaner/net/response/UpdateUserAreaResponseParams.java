/*
 * Holds UpdateUserAreaResponseBean entries, which add no fields, as the info list on top of
 * ResponseParams.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class UpdateUserAreaResponseParams extends ResponseParams {
	private List<UpdateUserAreaResponseBean> info;

	public List<UpdateUserAreaResponseBean> getInfo() {
		return info;
	}

	public void setInfo(List<UpdateUserAreaResponseBean> info) {
		this.info = info;
	}
}
