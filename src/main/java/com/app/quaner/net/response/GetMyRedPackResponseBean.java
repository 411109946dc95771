/*
 * Holds one of the user's red-packet records on top of ResponseInfoBean: redId, nickName, money
 * and createdate, all Strings. It differs from GetGroupRedPackResponseBean by naming its id redId
 * and by having no logoUrl, so the two types are not interchangeable.
 */
package com.app.quaner.net.response;

/**
 * 我的红包记录
 */
public class GetMyRedPackResponseBean extends ResponseInfoBean {
    private String redId;

    public String getRedId() {
        return redId;
    }

    public void setRedId(String redId) {
        this.redId = redId;
    }

    private String nickName;
    private String money;
    private String createdate;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }
}
