/*
 * Holds the welfare rankings as a list of ListWelfareRanksBean entries, each with a today list and
 * a total list of RanksBean rows. RanksBean is declared once at the outer level and shared by both
 * lists, so a field added to it appears in both rankings. All values are stored as given; the
 * class neither sorts nor ranks, so list order is whatever the setter received.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

/**
 * 福利排行
 */
public class ListWelfareRanksResponseParams extends ResponseParams {
    private List<ListWelfareRanksBean> info;

    public List<ListWelfareRanksBean> getInfo() {
        return info;
    }

    public void setInfo(List<ListWelfareRanksBean> info) {
        this.info = info;
    }

    /**
     * today and total are independent lists; setting one leaves the other untouched and possibly
     * null.
     */
    public static class ListWelfareRanksBean {
        private List<RanksBean> today;
        private List<RanksBean> total;

        public List<RanksBean> getToday() {
            return today;
        }

        public void setToday(List<RanksBean> today) {
            this.today = today;
        }

        public List<RanksBean> getTotal() {
            return total;
        }

        public void setTotal(List<RanksBean> total) {
            this.total = total;
        }
    }

    /**
     * One ranked row, with ids, account, code, flag, money, user display data and two date
     * strings, all in snake_case, so the JavaBean property names keep the underscores.
     */
    public static class RanksBean {
        private String id;
        private String user_id;
        private String group_id;
        private String account;
        private String code;
        private String flag;
        /**
         * money is text, so ordering rows by amount needs parsing: compared as strings, "9" sorts
         * after "10".
         */
        private String money;
        private String nick_name;
        private String portrait_url;
        /**
         * The dates are plain strings, and no format is enforced here.
         */
        private String create_date;
        private String last_update_date;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getPortrait_url() {
            return portrait_url;
        }

        public void setPortrait_url(String portrait_url) {
            this.portrait_url = portrait_url;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getLast_update_date() {
            return last_update_date;
        }

        public void setLast_update_date(String last_update_date) {
            this.last_update_date = last_update_date;
        }
    }
}
