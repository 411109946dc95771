/*
 * Holds the GetMeetInUserResponseBean list of a ResponseParams reply in one info field, which is
 * null until setInfo runs.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetMeetInUserResponseParams extends ResponseParams {
    private List<GetMeetInUserResponseBean> info;

    public List<GetMeetInUserResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetMeetInUserResponseBean> info) {
        this.info = info;
    }
}
