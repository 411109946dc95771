/*
 * Describes one red pack on top of ResponseInfoBean: sender id, nickname, picture, description,
 * type, money and two counts, plus a details list of RedPackDetailBean entries. All scalars are
 * Strings, so callers must parse money and counts, and the accessors neither validate nor convert.
 */
package com.app.quaner.net.response;

import com.app.quaner.bean.RedPackDetailBean;

import java.util.List;

public class GetRedPackInfoResponseBean extends ResponseInfoBean {
    private String senderNickName;
    /**
     * senderGrabCount and senderAllCount are set independently, so nothing here ensures the grab
     * count stays at or below the total or matches the size of details.
     */
    private String senderGrabCount;
    private String senderId;
    private String senderDesc;
    private String senderMoney;
    private String senderType;
    /**
     * The details list is stored by reference and may be null or empty, so callers that iterate it
     * should handle both cases.
     */
    private List<RedPackDetailBean> details;
    private String senderPic;
    private String senderAllCount;

    public String getSenderNickName() {
        return senderNickName;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    public String getSenderGrabCount() {
        return senderGrabCount;
    }

    public void setSenderGrabCount(String senderGrabCount) {
        this.senderGrabCount = senderGrabCount;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderDesc() {
        return senderDesc;
    }

    public void setSenderDesc(String senderDesc) {
        this.senderDesc = senderDesc;
    }

    public String getSenderMoney() {
        return senderMoney;
    }

    public void setSenderMoney(String senderMoney) {
        this.senderMoney = senderMoney;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public List<RedPackDetailBean> getDetails() {
        return details;
    }

    public void setDetails(List<RedPackDetailBean> details) {
        this.details = details;
    }

    public String getSenderPic() {
        return senderPic;
    }

    public void setSenderPic(String senderPic) {
        this.senderPic = senderPic;
    }

    public String getSenderAllCount() {
        return senderAllCount;
    }

    public void setSenderAllCount(String senderAllCount) {
        this.senderAllCount = senderAllCount;
    }
}
