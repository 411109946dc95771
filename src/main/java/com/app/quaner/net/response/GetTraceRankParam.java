/*
 * Holds a rank response as a list of TraceRank entries, each pairing two string-to-string maps
 * named first and total; all values are stored and returned as the same references, unchecked.
 */
package com.app.quaner.net.response;

import com.app.quaner.net.ResponseParams;

import java.util.HashMap;
import java.util.List;

public class GetTraceRankParam extends ResponseParams {
    private List<TraceRank> info;

    public List<TraceRank> getInfo() {
        return info;
    }

    public void setInfo(List<TraceRank> info) {
        this.info = info;
    }

    /**
     * Declared as an inner, non-static class, so every TraceRank instance must belong to an
     * enclosing GetTraceRankParam instance.
     */
    public class TraceRank{
        HashMap<String, String> first;
        HashMap<String, String> total;

        public HashMap<String, String> getTotal() {
            return total;
        }

        public void setTotal(HashMap<String, String> total) {
            this.total = total;
        }

        public HashMap<String, String> getFirst() {
            return first;
        }

        public void setFirst(HashMap<String, String> first) {
            this.first = first;
        }
    }

}
