/*
 * Holds the GetGroupCodeResponseBean list of a ResponseParams reply in one info field, which is
 * null until setInfo runs.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetGroupCodeResponseParams extends ResponseParams {
    private List<GetGroupCodeResponseBean> info;

    public List<GetGroupCodeResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetGroupCodeResponseBean> info) {
        this.info = info;
    }
}
