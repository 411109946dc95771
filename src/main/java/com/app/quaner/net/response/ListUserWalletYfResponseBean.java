/*
 * Gives the personal wallet's payable summary as an all string beside a list of
 * PrivateWalletYingFuBean details.
 */
package com.app.quaner.net.response;

import com.app.quaner.bean.PrivateWalletYingFuBean;

import java.util.List;

/**
 * 个人钱包应付
 */
public class ListUserWalletYfResponseBean extends ResponseInfoBean {
    /**
     * all is not recomputed from details, so the two can differ when set separately.
     */
    private String all;
    private List<PrivateWalletYingFuBean> details;

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public List<PrivateWalletYingFuBean> getDetails() {
        return details;
    }

    public void setDetails(List<PrivateWalletYingFuBean> details) {
        this.details = details;
    }
}
