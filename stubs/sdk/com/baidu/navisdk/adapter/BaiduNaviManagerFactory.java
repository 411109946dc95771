/** Stand-in for Baidu's car navigation SDK (native engine, not served here): gives the route plan manager and the cruiser manager. */
package com.baidu.navisdk.adapter;

public class BaiduNaviManagerFactory {
    private static final IBNRoutePlanManager ROUTE_PLAN_MANAGER = new IBNRoutePlanManager();
    private static final IBNCruiserManager CRUISER_MANAGER = new IBNCruiserManager();

    private BaiduNaviManagerFactory() {
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN_MANAGER;
    }

    public static IBNCruiserManager getCruiserManager() {
        return CRUISER_MANAGER;
    }
}
