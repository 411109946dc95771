/*
 * Wraps the GetMeetLateResponseBean list of a ResponseParams reply; info stays null until setInfo
 * stores a list.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetMeetLateResponseParam extends ResponseParams{
    private List<GetMeetLateResponseBean> info;

    public List<GetMeetLateResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetMeetLateResponseBean> info) {
        this.info = info;
    }
}
