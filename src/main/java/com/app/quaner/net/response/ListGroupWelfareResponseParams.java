/*
 * Holds one page of group welfare records: a limit string beside a list of ListGroupWelfareBean
 * rows, each with money, mark, createDate and status.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

/**
 * 圈子福利流水
 */
public class ListGroupWelfareResponseParams extends ResponseParams {
    /**
     * limit sits beside the list and is not checked against the list's size here.
     */
    private String limit;
    private List<ListGroupWelfareBean> info;

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public List<ListGroupWelfareBean> getInfo() {
        return info;
    }

    public void setInfo(List<ListGroupWelfareBean> info) {
        this.info = info;
    }

    public static class ListGroupWelfareBean {
        private String money;
        private String mark;
        private String createDate;
        /**
         * status is an int, so it reads 0 when never set, unlike the string fields beside it,
         * which read null.
         */
        private int status;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
