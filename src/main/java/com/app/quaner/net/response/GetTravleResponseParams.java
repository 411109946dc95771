/*
 * Extends ResponseParams with an info list of GetTravelModeResponseBean entries; info stays null
 * until setInfo is called, and the getter returns that same list.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetTravleResponseParams extends ResponseParams {
    private List<GetTravelModeResponseBean> info;

    public List<GetTravelModeResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetTravelModeResponseBean> info) {
        this.info = info;
    }
}
