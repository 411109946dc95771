/*
 * Serializable base of response info-list items: it holds only a session id, which every subclass
 * inherits alongside its own fields.
 */
package com.app.quaner.net.response;

import java.io.Serializable;

/**
 * 响应 info 列表元素的基类
 */
public class ResponseInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
