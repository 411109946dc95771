/*
 * Returns the result of moving money out of a group wallet as one status string.
 */
package com.app.quaner.net.response;

/**
 * 圈子钱包转出结果
 */
public class GroupWalletTurnOutResponseBean extends ResponseInfoBean {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
