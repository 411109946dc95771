/*
 * Holds the GuangGaoBean list carried by a ResponseParams reply in its one info field, which stays
 * null until setInfo runs.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class AdvertsResponseParams extends ResponseParams {
    private List<GuangGaoBean> info;

    public List<GuangGaoBean> getInfo() {
        return info;
    }

    public void setInfo(List<GuangGaoBean> info) {
        this.info = info;
    }
}
