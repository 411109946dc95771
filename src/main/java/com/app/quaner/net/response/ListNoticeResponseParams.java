/*
 * Wraps the system notices as a list of NoticeBean; getInfo returns the stored list itself, or
 * null if none was set.
 */
package com.app.quaner.net.response;

import com.app.quaner.bean.NoticeBean;
import com.app.quaner.net.ResponseParams;

import java.util.List;

/**
 * 系统通知
 */
public class ListNoticeResponseParams extends ResponseParams {
    private List<NoticeBean> info;

    public List<NoticeBean> getInfo() {
        return info;
    }

    public void setInfo(List<NoticeBean> info) {
        this.info = info;
    }
}
