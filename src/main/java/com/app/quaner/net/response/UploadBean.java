/*
 * Image upload result: the inherited session id plus the returned url string.
 */
package com.app.quaner.net.response;

/**
 * 上传图片结果
 */
public class UploadBean extends ResponseInfoBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
