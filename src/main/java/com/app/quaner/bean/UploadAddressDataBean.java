/*
 * Pairs an UploadAddressListBean payload with an isUpload flag that starts false. The flag is
 * independent of data, so calling setData never resets it.
 */
package com.app.quaner.bean;

import com.app.quaner.net.request.UploadAddressListBean;

public class UploadAddressDataBean extends BaseBean {
	private UploadAddressListBean data;
	private boolean isUpload = false;

	public UploadAddressListBean getData() {
		return data;
	}

	public void setData(UploadAddressListBean data) {
		this.data = data;
	}

	public boolean isUpload() {
		return isUpload;
	}

	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}
}
