/*
 * Holds a list of GetZuoByCategoryResponseBean entries as info on top of ResponseParams; info is
 * null until setInfo runs.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetZuoByCategoryResponseParam extends ResponseParams {
    private List<GetZuoByCategoryResponseBean> info;

    public List<GetZuoByCategoryResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetZuoByCategoryResponseBean> info) {
        this.info = info;
    }
}
