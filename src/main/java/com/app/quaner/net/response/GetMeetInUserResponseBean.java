/*
 * Holds one member entry on top of ResponseInfoBean: userId, nickName and portraitUrl, all Strings
 * stored as given. Unlike GetGroupUsersResponseBean, it carries no selection flag, money or
 * mobile.
 */
package com.app.quaner.net.response;

/**
 * 已到达的聚会成员
 */
public class GetMeetInUserResponseBean extends ResponseInfoBean {
    private String userId;
    private String nickName;
    private String portraitUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
}
