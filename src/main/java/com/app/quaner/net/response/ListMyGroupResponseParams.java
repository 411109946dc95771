/*
 * Extends ResponseParams with a list of GroupBean entries under info, null until set.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class ListMyGroupResponseParams extends ResponseParams {
    private List<GroupBean> info;

    public List<GroupBean> getInfo() {
        return info;
    }

    public void setInfo(List<GroupBean> info) {
        this.info = info;
    }
}
