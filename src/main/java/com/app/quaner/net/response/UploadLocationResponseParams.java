/*
 * Extends ResponseParams with an info list of UploadLocationResponseBean entries, stored and
 * returned by reference, null until set.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class UploadLocationResponseParams extends ResponseParams {

    private List<UploadLocationResponseBean> info;

    public List<UploadLocationResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<UploadLocationResponseBean> info) {
        this.info = info;
    }
}
