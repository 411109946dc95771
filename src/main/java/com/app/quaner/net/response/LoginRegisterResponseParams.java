/*
 * Adds an info list of LoginOrRegisterResponseInfoBean entries to ResponseParams, stored and
 * returned without copying; null before setInfo is called.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class LoginRegisterResponseParams extends ResponseParams {
    private List<LoginOrRegisterResponseInfoBean> info;

    public List<LoginOrRegisterResponseInfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<LoginOrRegisterResponseInfoBean> info) {
        this.info = info;
    }
}
