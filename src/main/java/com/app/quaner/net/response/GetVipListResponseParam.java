/*
 * Extends ResponseParams with a list of GetVipListResponseBean entries under info, stored and
 * returned without copying or checks.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetVipListResponseParam extends ResponseParams {
    private List<GetVipListResponseBean> info;

    public List<GetVipListResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetVipListResponseBean> info) {
        this.info = info;
    }
}
