/*
 * Holds the GroupBeanInfo list of a ResponseParams reply, and getInfo returns null until setInfo
 * is called.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetGroupInfoByIdParams extends ResponseParams{
    private List<GroupBeanInfo> info;

    public List<GroupBeanInfo> getInfo() {
        return info;
    }

    public void setInfo(List<GroupBeanInfo> info) {
        this.info = info;
    }
}
