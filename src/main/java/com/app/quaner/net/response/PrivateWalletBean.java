/*
 * Holds the personal wallet balance as one money string, null until set.
 */
package com.app.quaner.net.response;

/**
 * 个人钱包
 */
public class PrivateWalletBean extends ResponseInfoBean {
    private String money;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
