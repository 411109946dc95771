/*
 * Extends ResponseInfoBean with one status string, set and read through plain accessors.
 */
package com.app.quaner.net.response;

/**
 * 上传位置结果
 */
public class DoUploadPosResponseBean extends ResponseInfoBean {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
