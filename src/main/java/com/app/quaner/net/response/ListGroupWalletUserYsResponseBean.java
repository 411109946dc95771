/*
 * Wraps one member's list of GroupWalletUserYsBean detail rows. The getter hands back the same
 * list the setter stored, not a copy.
 */
package com.app.quaner.net.response;

import com.app.quaner.bean.GroupWalletUserYsBean;

import java.util.List;

/**
 * 圈子钱包某成员的应收明细
 */
public class ListGroupWalletUserYsResponseBean extends ResponseInfoBean {
    private List<GroupWalletUserYsBean> details;

    public List<GroupWalletUserYsBean> getDetails() {
        return details;
    }

    public void setDetails(List<GroupWalletUserYsBean> details) {
        this.details = details;
    }
}
