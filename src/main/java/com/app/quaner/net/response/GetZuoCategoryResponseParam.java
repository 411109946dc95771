/*
 * Adds a list of GetZuoCategoryResponseBean entries named info to ResponseParams; the same list
 * reference is stored and returned.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetZuoCategoryResponseParam extends ResponseParams {
    private List<GetZuoCategoryResponseBean> info;

    public List<GetZuoCategoryResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetZuoCategoryResponseBean> info) {
        this.info = info;
    }
}
