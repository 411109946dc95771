/*
 * Holds the total-mileage ranking as nested lists: the outer info list carries InfoDTO entries,
 * and each of those carries its own list of ListDTO rows, one per ranked user. Every accessor only
 * stores or returns the reference it is given. A caller that edits a returned list therefore
 * changes this object's contents.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.List;

/**
 * 总里程排行
 */
public class GetTotalTraceResponseParams extends ResponseParams {
    private List<InfoDTO> info;

    public List<InfoDTO> getInfo() {
        return info;
    }

    public void setInfo(List<InfoDTO> info) {
        this.info = info;
    }

    public static class InfoDTO {
        private List<ListDTO> list;

        public List<ListDTO> getList() {
            return list;
        }

        public void setList(List<ListDTO> list) {
            this.list = list;
        }

        public static class ListDTO {
            private String nick_name;
            private String portrait_url;
            /**
             * Kept as a float and defaults to 0.0 when never set, so an unset value cannot be told
             * apart from a real zero.
             */
            private float mileage;
            private String diligent;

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
