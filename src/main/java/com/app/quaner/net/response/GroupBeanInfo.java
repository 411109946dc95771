/*
 * Holds the full detail of one group: identity, huanXinGroupId, logo, the caller's role and
 * membership state, a location, money, two notices, display options, settings and three member
 * counts. Every value except setBean is a string, so numbers, coordinates and yes/no states all
 * need parsing by the caller. The class only stores what its setters receive and derives nothing.
 * setting and setBean are separate fields that nothing keeps in step.
 */
package com.app.quaner.net.response;

import com.app.quaner.bean.SetBean;

/**
 * 圈子详情
 */
public class GroupBeanInfo extends ResponseInfoBean {
    private String id;
    private String name;
    /**
     * defName is kept apart from name; nothing here falls back from one to the other when name is
     * null.
     */
    private String defName;
    private String huanXinGroupId;
    private String logoUrl;
    private String groupRole;
    /**
     * hasJoin and hasMeet are strings, so a null means the value was never set, which differs from
     * any value the caller treats as false.
     */
    private String hasJoin;
    private String hasMeet;
    /**
     * lat and lng are text. Both must be parsed, and either may be null, before they can form a
     * coordinate.
     */
    private String lat;
    private String lng;
    private String money;
    private String notice;
    private String forgatherNotice;
    private String openGroupWhere;
    private String openMap;
    /**
     * setting holds a raw string while setBean holds a SetBean object. Changing one does not
     * update the other, so code that reads one must be sure whoever filled the bean also set that
     * one.
     */
    private String setting;
    private SetBean setBean;
    /**
     * The three counts are strings, so summing or comparing them needs parsing, and a null count
     * is not zero.
     */
    private String inCount;
    private String notInCount;
    private String visitorCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDefName() {
        return defName;
    }

    public void setDefName(String defName) {
        this.defName = defName;
    }

    public String getHuanXinGroupId() {
        return huanXinGroupId;
    }

    public void setHuanXinGroupId(String huanXinGroupId) {
        this.huanXinGroupId = huanXinGroupId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getGroupRole() {
        return groupRole;
    }

    public void setGroupRole(String groupRole) {
        this.groupRole = groupRole;
    }

    public String getHasJoin() {
        return hasJoin;
    }

    public void setHasJoin(String hasJoin) {
        this.hasJoin = hasJoin;
    }

    public String getHasMeet() {
        return hasMeet;
    }

    public void setHasMeet(String hasMeet) {
        this.hasMeet = hasMeet;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getForgatherNotice() {
        return forgatherNotice;
    }

    public void setForgatherNotice(String forgatherNotice) {
        this.forgatherNotice = forgatherNotice;
    }

    public String getOpenGroupWhere() {
        return openGroupWhere;
    }

    public void setOpenGroupWhere(String openGroupWhere) {
        this.openGroupWhere = openGroupWhere;
    }

    public String getOpenMap() {
        return openMap;
    }

    public void setOpenMap(String openMap) {
        this.openMap = openMap;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public SetBean getSetBean() {
        return setBean;
    }

    public void setSetBean(SetBean setBean) {
        this.setBean = setBean;
    }

    public String getInCount() {
        return inCount;
    }

    public void setInCount(String inCount) {
        this.inCount = inCount;
    }

    public String getNotInCount() {
        return notInCount;
    }

    public void setNotInCount(String notInCount) {
        this.notInCount = notInCount;
    }

    public String getVisitorCount() {
        return visitorCount;
    }

    public void setVisitorCount(String visitorCount) {
        this.visitorCount = visitorCount;
    }
}
