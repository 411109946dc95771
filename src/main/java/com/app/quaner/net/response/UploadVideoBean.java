/*
 * Video upload result: the inherited session id plus the url string returned for it.
 */
package com.app.quaner.net.response;

/**
 * 上传视频结果
 */
public class UploadVideoBean extends ResponseInfoBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
