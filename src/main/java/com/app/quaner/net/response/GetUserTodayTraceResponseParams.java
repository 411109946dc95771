/*
 * Holds a trace response as a list of InfoDTO entries, each wrapping one DataDTO record plus an
 * int named today. The DataDTO record carries ids, a float mileage, an int diligent, a long
 * create_date and two strings for the portrait URL and nickname. No method checks or converts
 * anything; each setter stores its argument and each getter returns it unchanged.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

public class GetUserTodayTraceResponseParams extends ResponseParams {
    private List<InfoDTO> info;

    public List<InfoDTO> getInfo() {
        return info;
    }

    public void setInfo(List<InfoDTO> info) {
        this.info = info;
    }

    /**
     * Static nested class, so entries can be created without an enclosing
     * GetUserTodayTraceResponseParams instance.
     */
    public static class InfoDTO {
        private DataDTO data;
        /**
         * A primitive int, so an entry whose today was never set reads as 0, the same as an
         * explicit 0.
         */
        private int today;

        public DataDTO getData() {
            return data;
        }

        public void setData(DataDTO data) {
            this.data = data;
        }

        public int getToday() {
            return today;
        }

        public void setToday(int today) {
            this.today = today;
        }

        /**
         * Field and accessor names keep the underscore spelling, such as user_id with getUser_id
         * and setUser_id, so renaming a field also means renaming its accessors.
         */
        public static class DataDTO {
            private int id;
            private int user_id;
            /**
             * Stored as float, so a value such as 0.1 is held only approximately and sums over
             * many records can drift in the last digits.
             */
            private float mileage;
            private int diligent;
            /**
             * Held as a long rather than an int, so values beyond 2147483647 fit without overflow.
             */
            private long create_date;
            private String portrait_url;
            private String nick_name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public float getMileage() {
                return mileage;
            }

            public void setMileage(float mileage) {
                this.mileage = mileage;
            }

            public int getDiligent() {
                return diligent;
            }

            public void setDiligent(int diligent) {
                this.diligent = diligent;
            }

            public long getCreate_date() {
                return create_date;
            }

            public void setCreate_date(long create_date) {
                this.create_date = create_date;
            }

            public String getPortrait_url() {
                return portrait_url;
            }

            public void setPortrait_url(String portrait_url) {
                this.portrait_url = portrait_url;
            }

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }
        }
    }
}
