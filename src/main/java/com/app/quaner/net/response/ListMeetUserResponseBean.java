/*
 * Describes one member of a gathering by a row id, the userId, userNick, portrait URL and
 * meetUserRole, all strings.
 */
package com.app.quaner.net.response;

/**
 * 聚会成员
 */
public class ListMeetUserResponseBean extends ResponseInfoBean {
    /**
     * id and userId are separate fields, and the bean keeps no link between them.
     */
    private String id;
    private String userId;
    private String userNick;
    private String portraitUrl;
    /**
     * meetUserRole is text, so role checks are string comparisons and a null role is never set.
     */
    private String meetUserRole;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getMeetUserRole() {
        return meetUserRole;
    }

    public void setMeetUserRole(String meetUserRole) {
        this.meetUserRole = meetUserRole;
    }
}
