/*
 * Holds the GetGroupByIdsResponseBean list of a ResponseParams reply in one info field, which is
 * null until setInfo runs.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetGroupByIdsResponseParams extends ResponseParams {
    private List<GetGroupByIdsResponseBean> info;

    public List<GetGroupByIdsResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetGroupByIdsResponseBean> info) {
        this.info = info;
    }
}
