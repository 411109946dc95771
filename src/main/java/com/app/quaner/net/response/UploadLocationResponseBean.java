/*
 * Location upload result: the coordinates as strings, a meet count kept as a string and a list of
 * MeetDetailBean entries, on top of the inherited session id. No field is parsed or checked here.
 */
package com.app.quaner.net.response;

import com.app.quaner.bean.MeetDetailBean;

import java.util.List;

/**
 * 上传位置结果
 */
public class UploadLocationResponseBean extends ResponseInfoBean {
    private String lat;
    private String lng;
    /**
     * Held as text, not a number, and not checked against the size of details.
     */
    private String meetCount;
    /**
     * May stay null when never set; the getter returns the stored list itself, not a copy.
     */
    private List<MeetDetailBean> details;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getMeetCount() {
        return meetCount;
    }

    public void setMeetCount(String meetCount) {
        this.meetCount = meetCount;
    }

    public List<MeetDetailBean> getDetails() {
        return details;
    }

    public void setDetails(List<MeetDetailBean> details) {
        this.details = details;
    }
}
