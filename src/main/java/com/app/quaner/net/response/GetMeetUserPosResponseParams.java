/*
 * Holds the GetMeetUserPosResponseBean list of a ResponseParams reply in one info field, which is
 * null until setInfo runs.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetMeetUserPosResponseParams extends ResponseParams {
    private List<GetMeetUserPosResponseBean> info;

    public List<GetMeetUserPosResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetMeetUserPosResponseBean> info) {
        this.info = info;
    }
}
