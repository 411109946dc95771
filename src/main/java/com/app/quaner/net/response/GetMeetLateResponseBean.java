/*
 * Holds one late-arrival setting record on top of ResponseInfoBean, with hour, minute, a settings
 * string and an on/off flag, all as raw text.
 */
package com.app.quaner.net.response;

public class GetMeetLateResponseBean extends ResponseInfoBean {
    /**
     * Hour and minute are separate strings, so combining them into a time and checking their
     * ranges is left to the caller.
     */
    private String lateHour;
    private String lateMinute;
    private String settings;
    private String openLateSetting;//迟到设置,1开启,2:关闭

    public String getOpenLateSetting() {
        return openLateSetting;
    }

    public void setOpenLateSetting(String openLateSetting) {
        this.openLateSetting = openLateSetting;
    }

    public String getLateHour() {
        return lateHour;
    }

    public void setLateHour(String lateHour) {
        this.lateHour = lateHour;
    }

    public String getLateMinute() {
        return lateMinute;
    }

    public void setLateMinute(String lateMinute) {
        this.lateMinute = lateMinute;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }
}
