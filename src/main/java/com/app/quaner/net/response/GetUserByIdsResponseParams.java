/*
 * Adds an info list of GetUserByIdsResponseBean entries to ResponseParams; the list reference is
 * stored and handed back as is, null until set.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetUserByIdsResponseParams extends ResponseParams {
    private List<GetUserByIdsResponseBean> info;

    public List<GetUserByIdsResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetUserByIdsResponseBean> info) {
        this.info = info;
    }
}
