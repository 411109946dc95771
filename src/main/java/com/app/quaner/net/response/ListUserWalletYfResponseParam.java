/*
 * Holds ListUserWalletYfResponseBean entries as info on top of ResponseParams; setInfo stores the
 * reference and getInfo returns it unchanged.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class ListUserWalletYfResponseParam extends ResponseParams {
    private List<ListUserWalletYfResponseBean> info;

    public List<ListUserWalletYfResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<ListUserWalletYfResponseBean> info) {
        this.info = info;
    }
}
