/*
 * Wraps the GetRedPackInfoResponseBean list of a ResponseParams reply; info stays null until
 * setInfo stores a list.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetRedPackInfoResponseParam extends ResponseParams {
    private List<GetRedPackInfoResponseBean> info;

    public List<GetRedPackInfoResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetRedPackInfoResponseBean> info) {
        this.info = info;
    }
}
