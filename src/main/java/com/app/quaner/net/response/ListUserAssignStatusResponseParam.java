/*
 * Holds ListUserAssignStatusResponseBean entries as the info list on top of ResponseParams;
 * getInfo returns exactly what setInfo stored.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class ListUserAssignStatusResponseParam extends ResponseParams {
    private List<ListUserAssignStatusResponseBean> info;

    public List<ListUserAssignStatusResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<ListUserAssignStatusResponseBean> info) {
        this.info = info;
    }
}
