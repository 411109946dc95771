/*
 * Holds the GetGroupUsersResponseBean list of a ResponseParams reply in one info field, which is
 * null until setInfo runs.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetGroupUsersResponseParams extends ResponseParams{
    private List<GetGroupUsersResponseBean> info;

    public List<GetGroupUsersResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetGroupUsersResponseBean> info) {
        this.info = info;
    }
}
