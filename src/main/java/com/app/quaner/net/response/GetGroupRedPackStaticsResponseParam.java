/*
 * Wraps the GetGroupRedPackStaticsResponseBean list of a ResponseParams reply, and getInfo returns
 * null until setInfo has stored a list.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetGroupRedPackStaticsResponseParam extends ResponseParams{
    private List<GetGroupRedPackStaticsResponseBean> info;

    public List<GetGroupRedPackStaticsResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetGroupRedPackStaticsResponseBean> info) {
        this.info = info;
    }
}
