/*
 * One wish entry from a response: id, content, place, address, a completion flag, a times value
 * and a creation date. All are plain strings with no parsing or checks, plus the inherited session
 * id.
 */
package com.app.quaner.net.response;

/**
 * 心愿
 */
public class VowGardenBean extends ResponseInfoBean {
    private String id;
    private String content;
    private String place;
    private String address;
    /**
     * Completion state kept as text; no set of allowed values is enforced here.
     */
    private String complete;
    private String times;
    /**
     * Kept as the raw string: no date format is checked or parsed, so sorting by date needs
     * parsing first.
     */
    private String createDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
