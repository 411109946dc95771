/*
 * Holds GroupWalletInfoResponseBean entries as the info list on top of ResponseParams; setInfo
 * stores the reference and getInfo returns it.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GroupWalletInfoResponseParams extends ResponseParams {
    private List<GroupWalletInfoResponseBean> info;

    public List<GroupWalletInfoResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GroupWalletInfoResponseBean> info) {
        this.info = info;
    }
}
