/*
 * Adds one disabledJoinGroup string to ResponseInfoBean; it is stored and returned unchanged and
 * is null until set.
 */
package com.app.quaner.net.response;

public class GetDisabledJoinGroupResponseBean extends ResponseInfoBean {
    private String disabledJoinGroup;

    public String getDisabledJoinGroup() {
        return disabledJoinGroup;
    }

    public void setDisabledJoinGroup(String disabledJoinGroup) {
        this.disabledJoinGroup = disabledJoinGroup;
    }
}
