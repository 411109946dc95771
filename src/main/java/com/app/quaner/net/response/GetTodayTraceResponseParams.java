/*
 * info is a list of nested InfoBean entries, each holding a list of ListBean rows that give a user
 * id, nickname, portrait URL, float mileage and diligent text. Rows stay in the order received,
 * since nothing in these classes sorts or ranks them.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

/**
 * 今日里程排行
 */
public class GetTodayTraceResponseParams extends ResponseParams {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * Inside this file, InfoBean means this nested class, not the InfoBean that the request
     * holders extend, so code that uses both must name the one it means.
     */
    public static class InfoBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String user_id;
            private String nick_name;
            private String portrait_url;
            /**
             * mileage is a primitive float, so a missing value reads 0.0 and comparisons are
             * numeric, unlike the String fields beside it; a float keeps only about seven
             * significant digits.
             */
            private float mileage;
            private String diligent;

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

            public float getMileage() {
                return mileage;
            }

            public void setMileage(float mileage) {
                this.mileage = mileage;
            }

            public String getDiligent() {
                return diligent;
            }

            public void setDiligent(String diligent) {
                this.diligent = diligent;
            }
        }
    }
}
