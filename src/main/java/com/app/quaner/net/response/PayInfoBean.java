/*
 * Carries one payInfo string for a payment, stored and returned unchanged.
 */
package com.app.quaner.net.response;

/**
 * 支付信息
 */
public class PayInfoBean extends ResponseInfoBean {
    private String payInfo;

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }
}
