/*
 * Carries one user found by id, as a flat name and portrait URL next to a separate UserBean. Each
 * setter writes only its own field, so the flat fields and userBean can disagree unless the caller
 * sets both.
 */
package com.app.quaner.net.response;

import com.app.quaner.im.dao.UserBean;

/**
 * 按id获取的用户
 */
public class GetUserByIdsResponseBean extends ResponseInfoBean {
    private String name;
    private String portraitUrl;
    private UserBean userBean;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }
}
