/*
 * Extends ResponseParams with a list of GroupWalletSettingResponseBean entries under info; the
 * reference is stored and returned unchanged, null before setInfo.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GroupWalletSettingResponseParam extends ResponseParams {
    private List<GroupWalletSettingResponseBean> info;

    public List<GroupWalletSettingResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GroupWalletSettingResponseBean> info) {
        this.info = info;
    }
}
