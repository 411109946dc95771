/*
 * info is a list of maps, each from a String key to a GroupInfoBean, and each GroupInfoBean holds
 * a userList of UserListBean entries with String coordinates, portrait_url and two values named
 * mrzq and mrzq2. A caller walks list, then map, then users, as in
 * info.get(0).get(key).getUserList(). Any level can be null, and one map can hold several keys, so
 * iterate its entrySet rather than assume a single entry.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.HashMap;
import java.util.List;

/**
 * 我参与的聚会圈子，按环信群id索引
 */
public class GetMyMeetGroupsResponseParams extends ResponseParams {
    /**
     * The declared element type is HashMap, not Map, so a caller of setInfo must pass HashMap
     * instances.
     */
    private List<HashMap<String, GroupInfoBean>> info;

    public List<HashMap<String, GroupInfoBean>> getInfo() {
        return info;
    }

    public void setInfo(List<HashMap<String, GroupInfoBean>> info) {
        this.info = info;
    }

    public static class GroupInfoBean {
        private List<UserListBean> userList;

        public List<UserListBean> getUserList() {
            return userList;
        }

        public void setUserList(List<UserListBean> userList) {
            this.userList = userList;
        }

        public static class UserListBean {
            /**
             * lat and lng are Strings; convert them before plotting or measuring distance.
             */
            private String lat;
            private String lng;
            private String mrzq;
            private String mrzq2;
            private String portrait_url;

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }

            public String getMrzq() {
                return mrzq;
            }

            public void setMrzq(String mrzq) {
                this.mrzq = mrzq;
            }

            public String getMrzq2() {
                return mrzq2;
            }

            public void setMrzq2(String mrzq2) {
                this.mrzq2 = mrzq2;
            }

            public String getPortrait_url() {
                return portrait_url;
            }

            public void setPortrait_url(String portrait_url) {
                this.portrait_url = portrait_url;
            }
        }
    }
}
