/*
 * Carries the amount won from a red-packet grab as a single money string.
 */
package com.app.quaner.net.response;

/**
 * 抢红包结果
 */
public class GrabRedPackResponseBean extends ResponseInfoBean {
    private String money;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
