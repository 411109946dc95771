/*
 * Wraps the GetMyRedPackStaticsResponseBean list of a ResponseParams reply, and getInfo returns
 * null until setInfo has stored a list.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetMyRedPackStaticsResponseParam extends ResponseParams {
    private List<GetMyRedPackStaticsResponseBean> info;

    public List<GetMyRedPackStaticsResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetMyRedPackStaticsResponseBean> info) {
        this.info = info;
    }
}
