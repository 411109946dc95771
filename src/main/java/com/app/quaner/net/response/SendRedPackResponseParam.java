/*
 * Adds a list of SendRedPackResponseBean entries as info to ResponseParams; the getter returns the
 * same reference given to the setter.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class SendRedPackResponseParam extends ResponseParams{
    private List<SendRedPackResponseBean> info;

    public List<SendRedPackResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<SendRedPackResponseBean> info) {
        this.info = info;
    }
}
