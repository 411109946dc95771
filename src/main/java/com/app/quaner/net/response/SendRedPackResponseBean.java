/*
 * Red packet sending result: the inherited session id plus a status string, stored as received
 * with no parsing.
 */
package com.app.quaner.net.response;

/**
 * 发红包结果
 */
public class SendRedPackResponseBean extends ResponseInfoBean {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
