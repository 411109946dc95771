/*
 * Wraps the GetJoinMeetUserLocusResponseBean list of a ResponseParams reply, and getInfo returns
 * null until setInfo has stored a list.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetJoinMeetUserLocusResponseParam extends ResponseParams {
    private List<GetJoinMeetUserLocusResponseBean> info;

    public List<GetJoinMeetUserLocusResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetJoinMeetUserLocusResponseBean> info) {
        this.info = info;
    }
}
