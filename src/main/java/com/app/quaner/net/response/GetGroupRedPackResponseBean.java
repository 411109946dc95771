/*
 * Holds one red-packet record on top of ResponseInfoBean: id, logoUrl, nickName, money and
 * createdate, all Strings. The last three are declared after the accessors of the first pair, but
 * field order has no effect on behaviour. money and createdate are unparsed text, so summing or
 * date sorting needs a conversion first.
 */
package com.app.quaner.net.response;

/**
 * 圈子红包记录
 */
public class GetGroupRedPackResponseBean extends ResponseInfoBean {
    private String id;
    private String logoUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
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
