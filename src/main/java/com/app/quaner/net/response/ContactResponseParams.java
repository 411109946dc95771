/*
 * Holds the ContactBean list of a ResponseParams reply in one info field, which stays null until
 * setInfo runs.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class ContactResponseParams extends ResponseParams {
    private List<ContactBean> info;

    public List<ContactBean> getInfo() {
        return info;
    }

    public void setInfo(List<ContactBean> info) {
        this.info = info;
    }
}
