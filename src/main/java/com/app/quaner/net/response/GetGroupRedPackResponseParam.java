/*
 * Wraps the GetGroupRedPackResponseBean list of a ResponseParams reply; info stays null until
 * setInfo stores a list.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetGroupRedPackResponseParam extends ResponseParams {
    private List<GetGroupRedPackResponseBean> info;

    public List<GetGroupRedPackResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetGroupRedPackResponseBean> info) {
        this.info = info;
    }
}
