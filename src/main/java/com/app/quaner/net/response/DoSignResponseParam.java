/*
 * Wraps the DoSignResponseBean list of a ResponseParams reply; getInfo returns null until setInfo
 * stores a list.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class DoSignResponseParam extends ResponseParams {
    private List<DoSignResponseBean> info;

    public List<DoSignResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<DoSignResponseBean> info) {
        this.info = info;
    }
}
