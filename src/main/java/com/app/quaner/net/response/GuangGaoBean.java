/*
 * Describes one advert by its title, picture URL and outUrl, all strings.
 */
package com.app.quaner.net.response;

/**
 * 广告
 */
public class GuangGaoBean extends ResponseInfoBean {
    private String title;
    private String picUrl;
    /**
     * outUrl is separate from picUrl, and the bean checks neither as a valid address.
     */
    private String outUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getOutUrl() {
        return outUrl;
    }

    public void setOutUrl(String outUrl) {
        this.outUrl = outUrl;
    }
}
