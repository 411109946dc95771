/*
 * Extends ResponseParams with a list of JoinGroupByCodeResponseBean entries, which add no fields
 * beyond ResponseInfoBean; info stays null until set.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class JoinGroupByCodeResponseParams extends ResponseParams {
    private List<JoinGroupByCodeResponseBean> info;

    public List<JoinGroupByCodeResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<JoinGroupByCodeResponseBean> info) {
        this.info = info;
    }
}
