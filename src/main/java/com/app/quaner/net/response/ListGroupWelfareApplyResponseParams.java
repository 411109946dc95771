/*
 * Holds group welfare withdrawal applications as a list of ListGroupWelfareApplyBean blocks. Each
 * block pairs one BeanData, which carries only a mark string, with a list of ApplyUserData rows,
 * one per applying user. Nothing is computed: every setter stores the given reference, so lists
 * read back are the same objects that were set and may be null.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

/**
 * 圈子福利提现申请
 */
public class ListGroupWelfareApplyResponseParams extends ResponseParams {
    private List<ListGroupWelfareApplyBean> info;

    public List<ListGroupWelfareApplyBean> getInfo() {
        return info;
    }

    public void setInfo(List<ListGroupWelfareApplyBean> info) {
        this.info = info;
    }

    /**
     * Groups a single mark with the users it applies to; data and list are set independently and
     * either may be null.
     */
    public static class ListGroupWelfareApplyBean {
        private BeanData data;
        private List<ApplyUserData> list;

        public BeanData getData() {
            return data;
        }

        public void setData(BeanData data) {
            this.data = data;
        }

        public List<ApplyUserData> getList() {
            return list;
        }

        public void setList(List<ApplyUserData> list) {
            this.list = list;
        }

        /**
         * One applying user, identified by user_id and log_id. The accessors keep the snake_case
         * field names, so the JavaBean property names come out as user_id, nick_name and so on.
         */
        public static class ApplyUserData {
            private String user_id;
            private String nick_name;
            private String portrait_url;
            private String log_id;
            /**
             * flag is a string, so any state it holds must be compared as text.
             */
            private String flag;

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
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

            public String getLog_id() {
                return log_id;
            }

            public void setLog_id(String log_id) {
                this.log_id = log_id;
            }

            public String getFlag() {
                return flag;
            }

            public void setFlag(String flag) {
                this.flag = flag;
            }
        }

        public static class BeanData {
            private String mark;

            public String getMark() {
                return mark;
            }

            public void setMark(String mark) {
                this.mark = mark;
            }
        }
    }
}
