/*
 * Holds UploadVideoBean entries as info on top of ResponseParams, returned exactly as stored.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class UploadVideoResponseParams extends ResponseParams {
    private List<UploadVideoBean> info;

    public List<UploadVideoBean> getInfo() {
        return info;
    }

    public void setInfo(List<UploadVideoBean> info) {
        this.info = info;
    }
}
