/*
 * Holds one group member on top of ResponseInfoBean: id, userNick, portrait URL, mobile,
 * hxUsername, navigation and money as Strings, plus a boolean selected flag.
 */
package com.app.quaner.net.response;

/**
 * 圈子成员
 */
public class GetGroupUsersResponseBean extends ResponseInfoBean {
    private String id;
    private String userNick;
    private String portraitUrl;
    private String mobile;
    private String hxUsername;
    /**
     * navigation is a plain String, and no fixed set of values is checked here.
     */
    private String navigation;
    /**
     * money is text, so parse it before comparing or adding amounts, because string order differs
     * from numeric order ("9" sorts after "10").
     */
    private String money;
    /**
     * selected is a primitive boolean, false by default and changed only through setSelected; it
     * is not tied to any other field.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHxUsername() {
        return hxUsername;
    }

    public void setHxUsername(String hxUsername) {
        this.hxUsername = hxUsername;
    }

    public String getNavigation() {
        return navigation;
    }

    public void setNavigation(String navigation) {
        this.navigation = navigation;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
