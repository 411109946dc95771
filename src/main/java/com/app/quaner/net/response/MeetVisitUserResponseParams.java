/*
 * Extends ResponseParams with a list of MeetVisitUserResponseBean entries named info, null until
 * set and returned unchanged.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class MeetVisitUserResponseParams extends ResponseParams {
    private List<MeetVisitUserResponseBean> info;

    public List<MeetVisitUserResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<MeetVisitUserResponseBean> info) {
        this.info = info;
    }
}
