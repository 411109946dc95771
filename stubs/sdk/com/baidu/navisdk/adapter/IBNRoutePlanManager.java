/** Stand-in for Baidu's car navigation SDK: route planning. No route server here, so every plan answers "start" then "failed" to the caller's handler. */
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public class IBNRoutePlanManager {
    /** Handler message: route planning started. */
    private static final int MSG_NAVI_ROUTE_PLAN_START = 1000;
    /** Handler message: route planning succeeded. */
    private static final int MSG_NAVI_ROUTE_PLAN_SUCCESS = 1002;
    /** Handler message: route planning failed. */
    private static final int MSG_NAVI_ROUTE_PLAN_FAILED = 1003;
    /** Handler message: ready to enter navigation. */
    private static final int MSG_NAVI_READY = 8000;

    IBNRoutePlanManager() {
    }

    public void routePlanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler) {
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_START);
        handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_FAILED);
    }
}
