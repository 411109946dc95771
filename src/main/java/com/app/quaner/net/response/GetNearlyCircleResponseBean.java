/*
 * Adds only an id, a portrait URL and a role name to ResponseInfoBean, all Strings; it holds no
 * post text, media or coordinates, so it is a summary rather than a full CircleBean.
 */
package com.app.quaner.net.response;

/**
 * 附近的朋友圈
 */
public class GetNearlyCircleResponseBean extends ResponseInfoBean {
    private String id;
    private String portraitUrl;
    private String roleName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
