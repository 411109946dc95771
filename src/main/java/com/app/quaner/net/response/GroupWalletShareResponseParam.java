/*
 * Adds an info list of GroupWalletShareResponseBean entries to ResponseParams; since that bean
 * declares no members, each entry carries only ResponseInfoBean state.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GroupWalletShareResponseParam extends ResponseParams {
    private List<GroupWalletShareResponseBean> info;

    public List<GroupWalletShareResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GroupWalletShareResponseBean> info) {
        this.info = info;
    }
}
