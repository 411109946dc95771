/*
 * Carries one meet-locus record on top of ResponseInfoBean: a lat/lng point, a notice, a status,
 * four count fields and a list of JoinMeetUserLocusBean entries under others. Every scalar is a
 * String, so coordinates and counts stay unparsed text until a caller converts them.
 */
package com.app.quaner.net.response;

import java.util.List;

public class GetJoinMeetUserLocusResponseBean extends ResponseInfoBean {
    private String inCount;
    /**
     * Latitude and longitude are separate strings, and nothing checks that both are set together
     * or lie in range.
     */
    private String lat;
    private String lng;
    private String notice;
    private List<JoinMeetUserLocusBean> others;
    /**
     * The four counts are set independently, and no code here keeps them consistent with each
     * other or with the size of others.
     */
    private String joinerCount;
    private String meetStatus;
    private String notInCount;
    private String visitorCount;

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getNotInCount() {
        return notInCount;
    }

    public void setNotInCount(String notInCount) {
        this.notInCount = notInCount;
    }

    public String getVisitorCount() {
        return visitorCount;
    }

    public void setVisitorCount(String visitorCount) {
        this.visitorCount = visitorCount;
    }

    public String getJoinerCount() {
        return joinerCount;
    }

    public void setJoinerCount(String joinerCount) {
        this.joinerCount = joinerCount;
    }

    public String getMeetStatus() {
        return meetStatus;
    }

    public void setMeetStatus(String meetStatus) {
        this.meetStatus = meetStatus;
    }

    public String getInCount() {
        return inCount;
    }

    public void setInCount(String inCount) {
        this.inCount = inCount;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public List<JoinMeetUserLocusBean> getOthers() {
        return others;
    }

    public void setOthers(List<JoinMeetUserLocusBean> others) {
        this.others = others;
    }
}
