/*
 * Extends ResponseParams with an info list of ListGroupWalletUserYsResponseBean entries, stored
 * and returned without copying, validation or defaults.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class ListGroupWalletUserYsResponseParam extends ResponseParams {

    private List<ListGroupWalletUserYsResponseBean> info;

    public List<ListGroupWalletUserYsResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<ListGroupWalletUserYsResponseBean> info) {
        this.info = info;
    }
}
