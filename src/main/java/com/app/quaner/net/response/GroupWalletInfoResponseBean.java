/*
 * Reports a group wallet's groupNo, money balance and allowOther value, each kept as a string and
 * null until set.
 */
package com.app.quaner.net.response;

/**
 * 圈子钱包信息
 */
public class GroupWalletInfoResponseBean extends ResponseInfoBean {
    private String groupNo;
    /**
     * Money is text, so arithmetic on it needs parsing first.
     */
    private String money;
    private String allowOther;

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAllowOther() {
        return allowOther;
    }

    public void setAllowOther(String allowOther) {
        this.allowOther = allowOther;
    }
}
