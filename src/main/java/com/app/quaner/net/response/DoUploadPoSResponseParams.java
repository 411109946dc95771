/*
 * Wraps the DoUploadPosResponseBean list of a ResponseParams reply in one info field, which is
 * null until setInfo runs.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class DoUploadPoSResponseParams extends ResponseParams {
    private List<DoUploadPosResponseBean> info;

    public List<DoUploadPosResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<DoUploadPosResponseBean> info) {
        this.info = info;
    }
}
