/*
 * Holds the GetAddressListSingleResponseBean list of a ResponseParams reply, and getInfo returns
 * null until setInfo has stored one.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetAddressListSingleResponseParam extends ResponseParams{
    private List<GetAddressListSingleResponseBean> info;

    public List<GetAddressListSingleResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetAddressListSingleResponseBean> info) {
        this.info = info;
    }
}
