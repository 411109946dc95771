package com.app.quaner.net.response;

/**
 * 圈子红包记录
 */
public class GetGroupRedPackResponseBean extends ResponseInfoBean {
    private String id;
    private String logoUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
