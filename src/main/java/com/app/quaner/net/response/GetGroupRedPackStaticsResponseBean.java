/*
 * Adds an allMoney total to ResponseInfoBean as text, which callers must parse before any
 * arithmetic.
 */
package com.app.quaner.net.response;

public class GetGroupRedPackStaticsResponseBean extends ResponseInfoBean {
    private String allMoney;

    public String getAllMoney() {
        return allMoney;
    }

    public void setAllMoney(String allMoney) {
        this.allMoney = allMoney;
    }
}
