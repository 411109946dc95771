/*
 * Adds one joinGroup string to ResponseInfoBean, stored and returned unchanged.
 */
package com.app.quaner.net.response;

public class GetJoinGroupResponseBean extends ResponseInfoBean {
    private String joinGroup;

    public String getJoinGroup() {
        return joinGroup;
    }

    public void setJoinGroup(String joinGroup) {
        this.joinGroup = joinGroup;
    }
}
