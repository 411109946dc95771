/*
 * Adds a list of UploadBean entries named info to ResponseParams, null until setInfo.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class UploadResponseParams extends ResponseParams {
    private List<UploadBean> info;

    public List<UploadBean> getInfo() {
        return info;
    }

    public void setInfo(List<UploadBean> info) {
        this.info = info;
    }
}
