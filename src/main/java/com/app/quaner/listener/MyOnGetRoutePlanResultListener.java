/*
 * Turns Baidu route-search callbacks into MyLine objects and hands each one to an UpdateListener.
 * The biking, driving, transit and walking handlers all follow the same path. Each takes the first
 * route line, wraps it in a matching overlay bound to the shared BaiduMap, and joins every step's
 * waypoints into one point list. It then copies duration and distance, marks the bean as searched
 * and notifies the listener. A null or empty result still marks the bean and sends null. The
 * indoor and mass-transit callbacks do nothing.
 */
package com.app.quaner.listener;

import com.app.quaner.bean.MapPostionBean;
import com.app.quaner.bean.MyLine;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.BikingRouteOverlay;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves a single MapPostionBean; every MyLine it builds points back to that same
 * bean.
 */
public class MyOnGetRoutePlanResultListener implements OnGetRoutePlanResultListener{
    /**
     * Shared with each MyLine produced, and its search flag is set on every biking, driving,
     * transit or walking callback, whether or not a route was found.
     */
    private MapPostionBean  bean;
    /**
     * May be null, in which case results are built and the bean is marked, but nobody is told.
     */
    private UpdateListener mListener;
    protected BaiduMap mBaiduMap;

    public MyOnGetRoutePlanResultListener(MapPostionBean bean, UpdateListener listener, BaiduMap baiduMap){
        this.bean = bean;
        this.mListener = listener;
        this.mBaiduMap = baiduMap;
    }

    /**
     * Empty, so an indoor search neither marks the bean nor calls the listener.
     */
    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
        // The checks short-circuit left to right, so getRouteLines is never reached on a null
        // result.
        if (bikingRouteResult == null||bikingRouteResult.getRouteLines()==null||bikingRouteResult.getRouteLines().size()<=0) {
            // The flag is set before the null update, so the listener already sees the search as
            // finished when it learns there is no route.
            bean.setSearch(true);
            if (mListener!=null){
                mListener.update(null);
            }
            return;

        }
            // Only the first route line is used; any other returned lines are dropped.
            BikingRouteLine routeLine = bikingRouteResult.getRouteLines().get(0);
        // This method only fills the overlay with data; nothing here adds it to the map.
        BikingRouteOverlay overlay = new BikingRouteOverlay(mBaiduMap);
        overlay.setData(routeLine);
        MyLine myLine = new MyLine();
        myLine.setBean(bean);
        myLine.setRouteOverlay(overlay);
        List<BikingRouteLine.BikingStep> steps = routeLine.getAllStep();
        List<LatLng> latLngs =  new ArrayList<>();
        // Waypoints are appended in step order, so steps with 3 and 2 points give one list of 5
        // points.
        for (BikingRouteLine.BikingStep step:steps){
            latLngs.addAll(step.getWayPoints());
        }
        myLine.setPoints(latLngs);
        myLine.setDuration(routeLine.getDuration());
        myLine.setDistance(routeLine.getDistance());
        // Set only after the MyLine is fully built, just before it is delivered.
        bean.setSearch(true);
        if (mListener!=null){
            mListener.update(myLine);
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // Same empty-result handling as the biking callback.
        if (drivingRouteResult == null||drivingRouteResult.getRouteLines()==null||drivingRouteResult.getRouteLines().size()<=0) {
            bean.setSearch(true);
            if (mListener!=null){
                mListener.update(null);
            }
            return;

        }

        // Same building steps as the biking callback, using driving types.
        DrivingRouteLine routeLine = drivingRouteResult.getRouteLines().get(0);
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
        overlay.setData(routeLine);
        MyLine myLine = new MyLine();
        myLine.setBean(bean);
        myLine.setRouteOverlay(overlay);
        List<DrivingRouteLine.DrivingStep> steps = routeLine.getAllStep();
        List<LatLng> latLngs =  new ArrayList<>();
        for (DrivingRouteLine.DrivingStep step:steps){
            latLngs.addAll(step.getWayPoints());
        }
        myLine.setPoints(latLngs);
        myLine.setDuration(routeLine.getDuration());
        myLine.setDistance(routeLine.getDistance());
        bean.setSearch(true);
        if (mListener!=null){
            mListener.update(myLine);
        }

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        if (transitRouteResult == null||transitRouteResult.getRouteLines()==null||transitRouteResult.getRouteLines().size()<=0) {
            bean.setSearch(true);
            if (mListener!=null){
                mListener.update(null);
            }
            return;

        }

        // Transit lines go through the same first-line, waypoint-joining path as the other modes.
        TransitRouteLine routeLine = transitRouteResult.getRouteLines().get(0);
        TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
        overlay.setData(routeLine);
        MyLine myLine = new MyLine();
        myLine.setBean(bean);
        myLine.setRouteOverlay(overlay);
        List<TransitRouteLine.TransitStep> steps = routeLine.getAllStep();
        List<LatLng> latLngs =  new ArrayList<>();
        for (TransitRouteLine.TransitStep step:steps){
            latLngs.addAll(step.getWayPoints());
        }
        myLine.setPoints(latLngs);
        myLine.setDuration(routeLine.getDuration());
        myLine.setDistance(routeLine.getDistance());
        bean.setSearch(true);
        if (mListener!=null){
            mListener.update(myLine);
        }

    }

    /**
     * Empty, like the indoor callback: no bean update and no listener call.
     */
    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        if (walkingRouteResult == null||walkingRouteResult.getRouteLines()==null||walkingRouteResult.getRouteLines().size()<=0) {
            bean.setSearch(true);
            if (mListener!=null){
                mListener.update(null);
            }
            return;
        }

        WalkingRouteLine routeLine = walkingRouteResult.getRouteLines().get(0);
        WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
        overlay.setData(routeLine);
        MyLine myLine = new MyLine();
        myLine.setBean(bean);
        myLine.setRouteOverlay(overlay);
        List<WalkingRouteLine.WalkingStep> steps = routeLine.getAllStep();
        List<LatLng> latLngs =  new ArrayList<>();
        for (WalkingRouteLine.WalkingStep step:steps){
            latLngs.addAll(step.getWayPoints());
        }
        myLine.setPoints(latLngs);
        myLine.setDuration(routeLine.getDuration());
        myLine.setDistance(routeLine.getDistance());
        bean.setSearch(true);
        if (mListener!=null){
            mListener.update(myLine);
        }
    }

    /**
     * update receives either a filled MyLine or null when the search returned no usable route.
     */
    public interface UpdateListener{
        void update(MyLine line);
    }
}
