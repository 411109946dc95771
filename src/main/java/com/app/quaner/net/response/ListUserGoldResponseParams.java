/*
 * Adds a list of ListUserGoldBean entries as info to ResponseParams, stored and returned by
 * reference.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class ListUserGoldResponseParams extends ResponseParams {
    private List<ListUserGoldBean> info;

    public List<ListUserGoldBean> getInfo() {
        return info;
    }

    public void setInfo(List<ListUserGoldBean> info) {
        this.info = info;
    }
}
