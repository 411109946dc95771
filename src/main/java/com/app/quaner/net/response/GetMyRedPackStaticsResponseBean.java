/*
 * Adds allMoney and bestCount to ResponseInfoBean as strings. Unlike the group statistics bean it
 * carries the extra bestCount field, and both values need parsing before arithmetic.
 */
package com.app.quaner.net.response;

public class GetMyRedPackStaticsResponseBean extends ResponseInfoBean {
    private String allMoney;
    private String bestCount;

    public String getBestCount() {
        return bestCount;
    }

    public void setBestCount(String bestCount) {
        this.bestCount = bestCount;
    }

    public String getAllMoney() {
        return allMoney;
    }

    public void setAllMoney(String allMoney) {
        this.allMoney = allMoney;
    }
}
