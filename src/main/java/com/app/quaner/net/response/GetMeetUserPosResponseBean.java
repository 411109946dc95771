/*
 * Pairs a now string with a list of MeetUserPosSourceBean entries on top of ResponseInfoBean. Both
 * are stored and returned as given, and both are null until set.
 */
package com.app.quaner.net.response;

import com.app.quaner.bean.MeetUserPosSourceBean;

import java.util.List;

public class GetMeetUserPosResponseBean extends ResponseInfoBean {
    private String now;
    private List<MeetUserPosSourceBean> source;

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public List<MeetUserPosSourceBean> getSource() {
        return source;
    }

    public void setSource(List<MeetUserPosSourceBean> source) {
        this.source = source;
    }
}
