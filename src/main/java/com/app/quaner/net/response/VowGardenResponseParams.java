/*
 * Holds a response whose info list contains Info entries, each extending ResponseInfoBean with two
 * int counters, last and complete, and a list of VowGardenBean items.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.ArrayList;
import java.util.List;

public class VowGardenResponseParams extends ResponseParams {
    /**
     * Typed as ArrayList rather than List, so setInfo accepts only an ArrayList or a subclass of
     * it.
     */
    private ArrayList<Info> info;

    public ArrayList<Info> getInfo() {
        return info;
    }

    public void setInfo(ArrayList<Info> info) {
        this.info = info;
    }

    /**
     * Inner, non-static class, so each Info needs an enclosing VowGardenResponseParams instance to
     * be created.
     */
    public class Info extends ResponseInfoBean {
        /**
         * Both last and complete are primitive ints defaulting to 0, so an unset value reads the
         * same as an explicit 0.
         */
        private int last;
        private List<VowGardenBean> list;
        private int complete;

        public int getLast() {
            return last;
        }

        public void setLast(int last) {
            this.last = last;
        }

        public List<VowGardenBean> getList() {
            return list;
        }

        public void setList(List<VowGardenBean> list) {
            this.list = list;
        }

        public int getComplete() {
            return complete;
        }

        public void setComplete(int complete) {
            this.complete = complete;
        }
    }
}
