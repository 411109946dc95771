/*
 * Wraps the GetMyRedPackResponseBean list of a ResponseParams reply; getInfo returns null until
 * setInfo stores a list.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetMyRedPackResponseParam extends ResponseParams {
    private List<GetMyRedPackResponseBean> info;

    public List<GetMyRedPackResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetMyRedPackResponseBean> info) {
        this.info = info;
    }
}
