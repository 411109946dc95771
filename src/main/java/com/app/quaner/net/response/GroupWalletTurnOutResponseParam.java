/*
 * Holds GroupWalletTurnOutResponseBean entries as info on top of ResponseParams; the getter
 * returns the same list passed to setInfo, null before that.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GroupWalletTurnOutResponseParam extends ResponseParams {
    private List<GroupWalletTurnOutResponseBean> info;

    public List<GroupWalletTurnOutResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GroupWalletTurnOutResponseBean> info) {
        this.info = info;
    }
}
