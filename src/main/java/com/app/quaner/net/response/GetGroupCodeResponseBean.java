/*
 * Adds a single code String to ResponseInfoBean, null if not set.
 */
package com.app.quaner.net.response;

/**
 * 圈号
 */
public class GetGroupCodeResponseBean extends ResponseInfoBean {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
