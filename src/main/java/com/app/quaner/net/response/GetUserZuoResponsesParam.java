/*
 * Adds an info list of GetUserZuoResponsesBean entries to ResponseParams; the getter returns the
 * stored reference, null before setInfo.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetUserZuoResponsesParam extends ResponseParams {
    private List<GetUserZuoResponsesBean> info;

    public List<GetUserZuoResponsesBean> getInfo() {
        return info;
    }

    public void setInfo(List<GetUserZuoResponsesBean> info) {
        this.info = info;
    }
}
