/*
 * Holds the GetNearlyCircleResponseBean list of a ResponseParams reply in one info field, which
 * stays null until setInfo is called.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetNearlyCircleResponseParam extends ResponseParams {
    private List<GetNearlyCircleResponseBean> info;

    public List<GetNearlyCircleResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetNearlyCircleResponseBean> info) {
        this.info = info;
    }

}
