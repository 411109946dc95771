/*
 * Carries the signed-in user's profile after login or registration: identity and contact, profile
 * text and images, role and membership expiry values, gold balance, invite code data, status
 * values, online counters, hx credentials, a hasFixed flag and a UserBean. Apart from hasFixed,
 * every field is a string, so numbers, days and on/off values all need parsing by the caller. The
 * flat fields and userBean are set independently; nothing here builds one from the other.
 */
package com.app.quaner.net.response;

import com.app.quaner.im.dao.UserBean;

/**
 * 登录用户信息
 */
public class LoginOrRegisterResponseInfoBean extends ResponseInfoBean {
    private String id;
    private String mobile;
    private String nickName;
    private String portraitUrl;
    private String gender;
    private String address;
    private String autograph;
    private String bg;
    private String roleName;
    /**
     * loseDay and svipLoseDay are text. Parse them before comparing, and treat null as unset, not
     * zero.
     */
    private String loseDay;
    private String svipLoseDay;
    /**
     * gold is a string, so adding to it needs parsing first.
     */
    private String gold;
    /**
     * inCode and codeUse are separate fields, and neither is checked against the other.
     */
    private String inCode;
    private String codeUse;
    /**
     * auth, disable, notice and openPos are stored as text, not booleans, so compare their string
     * values; a null means the value never arrived.
     */
    private String auth;
    private String disable;
    private String notice;
    private String openPos;
    /**
     * online and todayOnline are strings, so any arithmetic on them needs parsing.
     */
    private String online;
    private String todayOnline;
    /**
     * hxUsername and hxPassword are held as plain strings and returned unchanged by their getters.
     */
    private String hxUsername;
    private String hxPassword;
    /**
     * The only primitive field: it defaults to false, so an unset value reads the same as an
     * explicit false. The getter is named isHasFixed, which gives the JavaBean property name
     * hasFixed.
     */
    private boolean hasFixed;
    /**
     * userBean is kept beside the flat fields, not built from them, so a caller that needs both in
     * step must set both.
     */
    private UserBean userBean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLoseDay() {
        return loseDay;
    }

    public void setLoseDay(String loseDay) {
        this.loseDay = loseDay;
    }

    public String getSvipLoseDay() {
        return svipLoseDay;
    }

    public void setSvipLoseDay(String svipLoseDay) {
        this.svipLoseDay = svipLoseDay;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getInCode() {
        return inCode;
    }

    public void setInCode(String inCode) {
        this.inCode = inCode;
    }

    public String getCodeUse() {
        return codeUse;
    }

    public void setCodeUse(String codeUse) {
        this.codeUse = codeUse;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getDisable() {
        return disable;
    }

    public void setDisable(String disable) {
        this.disable = disable;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getOpenPos() {
        return openPos;
    }

    public void setOpenPos(String openPos) {
        this.openPos = openPos;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getTodayOnline() {
        return todayOnline;
    }

    public void setTodayOnline(String todayOnline) {
        this.todayOnline = todayOnline;
    }

    public String getHxUsername() {
        return hxUsername;
    }

    public void setHxUsername(String hxUsername) {
        this.hxUsername = hxUsername;
    }

    public String getHxPassword() {
        return hxPassword;
    }

    public void setHxPassword(String hxPassword) {
        this.hxPassword = hxPassword;
    }

    public boolean isHasFixed() {
        return hasFixed;
    }

    public void setHasFixed(boolean hasFixed) {
        this.hasFixed = hasFixed;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }
}
