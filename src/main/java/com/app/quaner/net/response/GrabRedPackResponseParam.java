/*
 * Extends ResponseParams with an info list of GrabRedPackResponseBean entries, null until set and
 * returned without copying.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GrabRedPackResponseParam extends ResponseParams{
    private List<GrabRedPackResponseBean> info;

    public List<GrabRedPackResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GrabRedPackResponseBean> info) {
        this.info = info;
    }
}
