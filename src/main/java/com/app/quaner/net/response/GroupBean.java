/*
 * Summarises one of the user's groups with its id, huanXinGroupId and openMap, all strings.
 */
package com.app.quaner.net.response;

/**
 * 我的圈子
 */
public class GroupBean extends ResponseInfoBean {
    private String id;
    private String huanXinGroupId;
    /**
     * openMap is stored as text rather than a boolean, so any check on it is a string comparison.
     */
    private String openMap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHuanXinGroupId() {
        return huanXinGroupId;
    }

    public void setHuanXinGroupId(String huanXinGroupId) {
        this.huanXinGroupId = huanXinGroupId;
    }

    public String getOpenMap() {
        return openMap;
    }

    public void setOpenMap(String openMap) {
        this.openMap = openMap;
    }
}
