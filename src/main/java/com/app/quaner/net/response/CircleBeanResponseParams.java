/*
 * Holds the CircleBean list of a ResponseParams reply in one info field, which is null until
 * setInfo is called.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class CircleBeanResponseParams extends ResponseParams {
    private List<CircleBean> info;

    public List<CircleBean> getInfo() {
        return info;
    }

    public void setInfo(List<CircleBean> info) {
        this.info = info;
    }
}
