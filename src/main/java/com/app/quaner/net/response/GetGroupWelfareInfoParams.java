/*
 * info is a list of GroupWelfareBeanInfo wrappers, each holding one BeanData with an int id, a
 * code and a money String. Reading a value takes two steps, getInfo().get(i).getData(), and either
 * level may be null if never set, so check before dereferencing.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

/**
 * 圈子福利信息
 */
public class GetGroupWelfareInfoParams extends ResponseParams {
    private List<GroupWelfareBeanInfo> info;

    public List<GroupWelfareBeanInfo> getInfo() {
        return info;
    }

    public void setInfo(List<GroupWelfareBeanInfo> info) {
        this.info = info;
    }

    public static class GroupWelfareBeanInfo {
        private BeanData data;

        public BeanData getData() {
            return data;
        }

        public void setData(BeanData data) {
            this.data = data;
        }

        public static class BeanData {
            /**
             * id is a primitive int, so a missing id reads 0 rather than null.
             */
            private int id;
            private String code;
            private String money;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }
        }
    }
}
