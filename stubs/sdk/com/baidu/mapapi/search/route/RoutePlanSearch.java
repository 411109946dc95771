/**
 * Stand-in for Baidu's search SDK (not served here). There is no map server, so every route search
 * is answered on the main looper with error RESULT_NOT_FOUND and no route lines.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Unlike the SDK, which asks Baidu's route service, a search here returns true only with a
 * listener set, no destroy() and a non-null option, and the listener held at call time still gets
 * the result after destroy().
 */
public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        DrivingRouteResult result = new DrivingRouteResult();
        return answer(option, result, l -> l.onGetDrivingRouteResult(result));
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        WalkingRouteResult result = new WalkingRouteResult();
        return answer(option, result, l -> l.onGetWalkingRouteResult(result));
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        TransitRouteResult result = new TransitRouteResult();
        return answer(option, result, l -> l.onGetTransitRouteResult(result));
    }

    public boolean bikingSearch(BikingRoutePlanOption option) {
        BikingRouteResult result = new BikingRouteResult();
        return answer(option, result, l -> l.onGetBikingRouteResult(result));
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private interface Delivery {
        void to(OnGetRoutePlanResultListener listener);
    }

    private boolean answer(Object option, SearchResult result, Delivery delivery) {
        final OnGetRoutePlanResultListener l = listener;
        if (destroyed || option == null || l == null) {
            return false;
        }
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        new Handler(Looper.getMainLooper()).post(() -> delivery.to(l));
        return true;
    }
}
