/*
 * Wraps the GetJoinGroupResponseBean list of a ResponseParams reply; info stays null until setInfo
 * stores a list.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetJoinGroupResponseParams extends ResponseParams {
    private List<GetJoinGroupResponseBean> info;

    public List<GetJoinGroupResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetJoinGroupResponseBean> info) {
        this.info = info;
    }
}
