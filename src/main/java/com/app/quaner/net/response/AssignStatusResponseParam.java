/*
 * Wraps the AssignStatusResponseBean records of a ResponseParams reply, and getInfo returns null
 * until setInfo has stored a list.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class AssignStatusResponseParam extends ResponseParams{
    private List<AssignStatusResponseBean> info;

    public List<AssignStatusResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<AssignStatusResponseBean> info) {
        this.info = info;
    }
}
