/*
 * Holds one sign-in result on top of ResponseInfoBean, with every field as a raw string. Callers
 * that need numbers must parse them, because these accessors do no conversion or validation.
 */
package com.app.quaner.net.response;

public class DoSignResponseBean extends ResponseInfoBean {
    private String loseDay; //持续签到的天数
    private String signCount; //签到总次数
    private String limitSignCount; //签到总次数限权
    /**
     * Returns the string exactly as it was set, or null if it was never assigned.
     */
    public String getLoseDay() {
        return loseDay;
    }
    public void setLoseDay(String loseDay) {
        this.loseDay = loseDay;
    }
    public String getSignCount() {
        return signCount;
    }
    public void setSignCount(String signCount) {
        this.signCount = signCount;
    }
    public String getLimitSignCount() {
        return limitSignCount;
    }
    public void setLimitSignCount(String limitSignCount) {
        this.limitSignCount = limitSignCount;
    }
}
