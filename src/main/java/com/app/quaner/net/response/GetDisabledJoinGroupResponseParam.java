/*
 * Wraps the GetDisabledJoinGroupResponseBean list of a ResponseParams reply; getInfo returns null
 * until setInfo stores a list.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetDisabledJoinGroupResponseParam extends ResponseParams {

    private List<GetDisabledJoinGroupResponseBean> info;

    public List<GetDisabledJoinGroupResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetDisabledJoinGroupResponseBean> info) {
        this.info = info;
    }
}
