package com.app.quaner.net.response;

/**
 * 我的红包记录
 */
public class GetMyRedPackResponseBean extends ResponseInfoBean {
    private String redId;

    public String getRedId() {
        return redId;
    }

    public void setRedId(String redId) {
        this.redId = redId;
    }
}
