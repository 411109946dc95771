/*
 * Extends ResponseParams with an info list of RemoveMyFriendCircleResponseBean entries, which
 * carry only ResponseInfoBean state; null until setInfo is called.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class RemoveMyFriendCircleResponseParams extends ResponseParams {
    private List<RemoveMyFriendCircleResponseBean> info;

    public List<RemoveMyFriendCircleResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<RemoveMyFriendCircleResponseBean> info) {
        this.info = info;
    }
}
