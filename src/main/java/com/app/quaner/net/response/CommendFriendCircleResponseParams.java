/*
 * Wraps a list of CommendFriendCircleResponseBean, a type that adds no fields to ResponseInfoBean,
 * so each entry carries only the inherited data.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class CommendFriendCircleResponseParams extends ResponseParams{
    private List<CommendFriendCircleResponseBean> info;

    public List<CommendFriendCircleResponseBean> getInfo() {
        return info;
    }

    public void setInfo(List<CommendFriendCircleResponseBean> info) {
        this.info = info;
    }
}
