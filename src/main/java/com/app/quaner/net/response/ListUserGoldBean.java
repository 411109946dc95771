package com.app.quaner.net.response;

/**
 * 金币明细
 */
public class ListUserGoldBean extends ResponseInfoBean {
    /** what the gold was for */
    private String note;
    /** when, yyyy-MM-dd HH:mm:ss */
    private String createdate;
    /** the amount, signed: income positive, spending negative */
    private String gold;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }
}
