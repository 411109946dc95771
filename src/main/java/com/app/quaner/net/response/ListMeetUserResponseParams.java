/*
 * Adds a list of ListMeetUserResponseBean entries named info to ResponseParams; the stored
 * reference is returned unchanged.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class ListMeetUserResponseParams extends ResponseParams {
    private List<ListMeetUserResponseBean> info;

    public List<ListMeetUserResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<ListMeetUserResponseBean> info) {
        this.info = info;
    }
}
