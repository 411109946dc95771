/*
 * Carries one assign-status record on top of ResponseInfoBean. It has three string fields and a
 * list of AssignStatusUserBean entries, each with a plain getter and setter that does no checks or
 * conversion.
 */
package com.app.quaner.net.response;

import com.app.quaner.bean.AssignStatusUserBean;

import java.util.List;

public class AssignStatusResponseBean extends ResponseInfoBean {
    private String status;
    /**
     * The date is kept as raw text, and nothing here parses it or checks its format.
     */
    private String loseDate;
    private String currentPer;
    private List<AssignStatusUserBean> users;

    public String getCurrentPer() {
        return currentPer;
    }

    public void setCurrentPer(String currentPer) {
        this.currentPer = currentPer;
    }

    public String getLoseDate() {
        return loseDate;
    }

    public void setLoseDate(String loseDate) {
        this.loseDate = loseDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<AssignStatusUserBean> getUsers() {
        return users;
    }

    /**
     * The list reference is stored exactly as passed, so later changes to that list show through
     * getUsers.
     */
    public void setUsers(List<AssignStatusUserBean> users) {
        this.users = users;
    }
}
