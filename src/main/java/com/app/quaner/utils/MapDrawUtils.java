/*
 * Reconciles server position responses with locally tracked map markers and route lines, then
 * derives the values the map needs to draw them. clearDuplicatePosData first filters the response
 * through clearUnormalData. It then prunes and updates the MapPostionBean list, moving current
 * data, time and rotation into the pre slots. The calculateRotate overloads turn each pre/current
 * pair into a heading, either from screen points through a Projection or from a latitude/longitude
 * slope. The bounds methods fold marker positions and route points of lines not flagged pianLi
 * into a padded rectangle, and the count and list helpers summarise arrival and visitor state as
 * strings.
 */
package com.app.quaner.utils;

import android.graphics.Point;
import android.util.Log;

import com.app.quaner.MyApplication;
import com.app.quaner.bean.MapPostionBean;
import com.app.quaner.bean.MeetUserPosSourceBean;
import com.app.quaner.bean.MeetUserRoleType;
import com.app.quaner.bean.MyJuDian;
import com.app.quaner.bean.MyLine;
import com.app.quaner.bean.OpenPosType;
import com.app.quaner.net.response.GetGroupUsersResponseBean;
import com.app.quaner.net.response.GetGroupUsersResponseParams;
import com.app.quaner.net.response.GetMeetUserPosResponseBean;
import com.app.quaner.net.response.GetMeetUserPosResponseParams;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MapDrawUtils {
    private static final double DISTANCE = 0.0002;

    /**
     * 清除不能用的数据
     */
    public static void clearUnormalData(List<MeetUserPosSourceBean> mupsList) {
        // Keeps an entry only when its role is JOINER, its openPos is OPEN and both coordinates
        // are non-empty. Everything else is removed in place through the iterator, which avoids
        // ConcurrentModificationException, so the caller's own list shrinks.
        for (Iterator<MeetUserPosSourceBean> iterator = mupsList.iterator(); iterator.hasNext(); ) {
            MeetUserPosSourceBean mupsBean = iterator.next();
            if (!(MeetUserRoleType.JOINER.getType().equals(mupsBean.getMeetUserRole()) && OpenPosType.OPEN.getType().equals(mupsBean.getOpenPos()) && !CommonUtils.isLocationEmpty(mupsBean.getLat()) && !CommonUtils.isLocationEmpty(mupsBean.getLng()))) {
                iterator.remove();
            }
        }
    }

    /**
     * 将后台返回的位置信息数据标记导航状态
     */
    public static GetMeetUserPosResponseParams filterParams(GetMeetUserPosResponseParams getMeetUserPosResponseParams, GetGroupUsersResponseParams getGroupUsersResponseParams) {
        // Only the source list of the first info entry is processed, and only entries matched by
        // id to a group user whose navigation is "1" are changed. This method never clears a
        // navigation flag, so a flag set earlier stays set. That source list must be non-null
        // here, since only info itself is null-checked.
        if (!(getMeetUserPosResponseParams == null || getMeetUserPosResponseParams.getInfo() == null || getMeetUserPosResponseParams.getInfo().size() <= 0)) {
            if (!(getGroupUsersResponseParams == null || getGroupUsersResponseParams.getInfo() == null)) {
                for (int i = 0; i < getMeetUserPosResponseParams.getInfo().get(0).getSource().size(); i++) {
                    for (int j = 0; j < getGroupUsersResponseParams.getInfo().size(); j++) {
                        // Matching compares the position's userId with the group user's id. A
                        // match whose navigation is null or not "1" does not stop the inner loop;
                        // the break fires only after a flag has been copied.
                        if (getMeetUserPosResponseParams.getInfo().get(0).getSource().get(i).getUserId().equals(getGroupUsersResponseParams.getInfo().get(j).getId())) {
                            if (getGroupUsersResponseParams.getInfo().get(j).getNavigation() != null && getGroupUsersResponseParams.getInfo().get(j).getNavigation().equals("1")) {
                                getMeetUserPosResponseParams.getInfo().get(0).getSource().get(i).setNavigation("1");
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Logs the whole, possibly modified, params as JSON at error level through Gson, then
        // returns the same object that was passed in, not a copy.
        Log.e("---posParams", new Gson().toJson(getMeetUserPosResponseParams));
        return getMeetUserPosResponseParams;
    }

    /**
     * 清除重复以及已经不存在的数据
     *
     * @param positionList               马上要处理的数据集合
     * @param getMeetUserPosResponseBeans 新得到的轨迹集合
     */
    public static void clearDuplicatePosData(List<MapPostionBean> positionList, GetMeetUserPosResponseParams getMeetUserPosResponseBeans) {
        // With no usable response, every tracked marker is dropped and positionList is left empty.
        if (getMeetUserPosResponseBeans == null || getMeetUserPosResponseBeans.getInfo() == null || getMeetUserPosResponseBeans.getInfo().size() < 1 || getMeetUserPosResponseBeans.getInfo().get(0).getSource() == null || getMeetUserPosResponseBeans.getInfo().get(0).getSource().size() < 1) {
            positionList.clear();
            return;
        }
        //清楚不能用的数据
        clearUnormalData(getMeetUserPosResponseBeans.getInfo().get(0).getSource());

        //步骤一：遍历用于要处理的数据，如果遇到没有在人员列表中的人，移除
        for (Iterator<MapPostionBean> iterator = positionList.iterator(); iterator.hasNext(); ) {
            MapPostionBean mapPostionBean = iterator.next();
            boolean isFind = false;
            for (Iterator<MeetUserPosSourceBean> iterator1 = getMeetUserPosResponseBeans.getInfo().get(0).getSource().iterator(); iterator1.hasNext(); ) {
                MeetUserPosSourceBean mupsBean = iterator1.next();
                // A kept marker has its search flag reset to false. A marker whose userId no
                // longer appears in the filtered source is removed by the iterator below.
                if (mapPostionBean.getData().getUserId().equals(mupsBean.getUserId())) {
                    mapPostionBean.setSearch(false);
                    isFind = true;
                    break;
                }
            }
            if (!isFind) {
                iterator.remove();
            }
        }

        //步骤二：刷新用于要处理的数据
        for (MeetUserPosSourceBean item : getMeetUserPosResponseBeans.getInfo().get(0).getSource()) {
            boolean isFind = false;
            for (Iterator<MapPostionBean> iterator = positionList.iterator(); iterator.hasNext(); ) {
                MapPostionBean item2 = iterator.next();
                if (item.getUserId().equals(item2.getData().getUserId())) {
                    // The current time, data and rotation move into the pre slots before being
                    // overwritten, which lets calculateRotate compare the previous and new
                    // positions. Example: if user A is tracked and the response holds A and B, A's
                    // old data becomes preData and B is appended below.
                    item2.setPreTime(item2.getNow());
                    item2.setPreData(item2.getData());
                    item2.setPreRotate(item2.getNowRotate());
                    item2.setNow(Long.valueOf(getMeetUserPosResponseBeans.getInfo().get(0).getNow()));
                    item2.setData(item);
                    isFind = true;
                    break;
                }
            }
            // A newly seen user gets a fresh bean with no preData. Both calculateRotate overloads
            // skip it until the next refresh supplies a previous position.
            if (!isFind) {
                MapPostionBean mapPostionBean = new MapPostionBean();
                mapPostionBean.setNow(Long.valueOf(getMeetUserPosResponseBeans.getInfo().get(0).getNow()));
                mapPostionBean.setData(item);
                positionList.add(mapPostionBean);
            }
        }
    }

    /**
     * 清除已经绘制的标识，使它们能重新绘制
     */
    public static void clearDrawing(List<MapPostionBean> positionList) {
        // Resets only the drawing flag on every bean; data, timestamps and rotations are left
        // unchanged.
        for (MapPostionBean mpb : positionList) {
            mpb.setDrawing(false);
        }
    }

    /**
     * 获取到达的人数
     */
    public static String getArriveCount(List<MeetUserPosSourceBean> sourceBeanList) {
        // An entry counts as arrived only when arrive equals the exact string "true"; null or any
        // other value does not. This count plus getUnArriveCount therefore always equals the list
        // size, returned as a decimal string such as "3".
        int i = 0;
        for (MeetUserPosSourceBean sourceBean : sourceBeanList) {
            if ("true".equals(sourceBean.getArrive())) {
                i++;
            }
        }
        return "" + i;
    }

    /**
     * 获取到达的人员列表
     */
    public static String getArriveList(List<MeetUserPosSourceBean> sourceBeanList) {
        // Each arrived user contributes its nickname, or its userId when the nickname is empty,
        // followed by a space. The result keeps a trailing space and is "" when nobody has
        // arrived.
        StringBuffer arriveUser = new StringBuffer();
        for (MeetUserPosSourceBean sourceBean : sourceBeanList) {
            if ("true".equals(sourceBean.getArrive())) {
                if (CommonUtils.isEmpty(sourceBean.getNickName())) {
                    arriveUser.append(sourceBean.getUserId() + " ");
                } else {
                    arriveUser.append(sourceBean.getNickName() + " ");
                }
            }
        }
        return arriveUser.toString();
    }

    /**
     * 获取围观人员列表
     */
    public static String getObserveList(List<MeetUserPosSourceBean> sourceBeanList) {
        StringBuffer observeUser = new StringBuffer();
        for (MeetUserPosSourceBean sourceBean : sourceBeanList) {
            // Selects by VISITOR role rather than by arrival, and otherwise uses the same
            // nickname/userId fallback and trailing-space format as getArriveList.
            if (MeetUserRoleType.VISITOR.getType().equals(sourceBean.getMeetUserRole())) {
                if (CommonUtils.isEmpty(sourceBean.getNickName())) {
                    observeUser.append(sourceBean.getUserId() + " ");
                } else {
                    observeUser.append(sourceBean.getNickName() + " ");
                }
            }
        }
        return observeUser.toString();
    }

    /**
     * 未到达人数
     */
    public static String getUnArriveCount(List<MeetUserPosSourceBean> sourceBeanList) {
        int i = 0;
        for (MeetUserPosSourceBean sourceBean : sourceBeanList) {
            // This is the negation of the getArriveCount test, so entries with a null arrive value
            // are counted here.
            if (!"true".equals(sourceBean.getArrive())) {
                i++;
            }
        }
        return "" + i;
    }

    /**
     * 围观人数
     */
    public static String getObserveCount(List<MeetUserPosSourceBean> sourceBeanList) {
        int i = 0;
        for (MeetUserPosSourceBean sourceBean : sourceBeanList) {
            // Counts the same VISITOR entries that getObserveList prints.
            if (MeetUserRoleType.VISITOR.getType().equals(sourceBean.getMeetUserRole())) {
                i++;
            }
        }
        return "" + i;
    }

    /**
     * 清除重复数据
     */
    public static void clearDuplicateLineData(List<MyLine> lineList, GetMeetUserPosResponseParams getMeetUserPosResponseBeans) {
        // Unlike clearDuplicatePosData, this does not run clearUnormalData, so lines are matched
        // against the source list as it stands. If that call already ran on the same params
        // object, the list is already filtered.
        if (getMeetUserPosResponseBeans == null || getMeetUserPosResponseBeans.getInfo() == null || getMeetUserPosResponseBeans.getInfo().size() < 1 || getMeetUserPosResponseBeans.getInfo().get(0).getSource() == null || getMeetUserPosResponseBeans.getInfo().get(0).getSource().size() < 1) {
            lineList.clear();
            return;
        }
        //步骤一：遍历轨迹数据，如果遇到没有在人员列表中的人，移除轨迹，否则标记为偏离
        for (Iterator<MyLine> iterator = lineList.iterator(); iterator.hasNext(); ) {
            MyLine item = iterator.next();
            boolean isFind = false;
            for (Iterator<MeetUserPosSourceBean> iterator1 = getMeetUserPosResponseBeans.getInfo().get(0).getSource().iterator(); iterator1.hasNext(); ) {
                MeetUserPosSourceBean mupsBean = iterator1.next();
                if (item.getBean().getData().getUserId().equals(mupsBean.getUserId())) {
                    isFind = true;
                    break;
                }
            }
            if (!isFind) {
                // The overlay is taken off the map before the line leaves the list, so a removed
                // line leaves no drawing behind.
                item.getRouteOverlay().removeFromMap();
                iterator.remove();
            } else {
                // Every line that survives is flagged pianLi. getMinPoint, getMaxPoint and
                // getMaxAndMinPoint then skip its points when computing bounds.
                item.setPianLi(true);
            }
        }
    }

    /**
     * 清除轨迹
     */
    public static void clearLine(List<MyLine> lineList) {
        if (lineList == null) {
            return;
        }
        for (Iterator<MyLine> iterator = lineList.iterator(); iterator.hasNext(); ) {
            MyLine item = iterator.next();
            // Overlays of arrived lines stay on the map, while every line, arrived or not, is
            // removed from the list.
            if (!item.isArrive()) {
                item.getRouteOverlay().removeFromMap();
            }
            iterator.remove();
        }
    }

    /**
     * 计算角度
     */
    public static void calculateRotate(List<MapPostionBean> positionList, Projection myProjection) {
        if (positionList == null || positionList.size() <= 0 || myProjection == null) {
            return;
        }

        for (MapPostionBean item : positionList) {
            // Beans without preData are skipped and keep whatever rotation they already hold.
            if (item.getData() == null || item.getPreData() == null) {
                continue;
            }
            // The heading comes from screen coordinates, so it depends on the projection's current
            // map state.
            float rotate = getRotate(myProjection, item);
            item.setNowRotate(rotate);
        }
    }

    /**
     * 计算角度
     */
    public static void calculateRotate(List<MapPostionBean> positionList) {
        if (positionList == null || positionList.size() <= 0) {
            return;
        }

        for (MapPostionBean item : positionList) {
            if (item.getData() == null || item.getPreData() == null) {
                continue;
            }
            // Parses the stored coordinate strings; a non-numeric value throws
            // NumberFormatException. Here the heading comes from getAngle on raw latitude and
            // longitude, with no projection.
            LatLng preLatLng = new LatLng(Double.valueOf(item.getPreData().getLat()), Double.valueOf(item.getPreData().getLng()));
            LatLng nowLatLng = new LatLng(Double.valueOf(item.getData().getLat()), Double.valueOf(item.getData().getLng()));
            double angle = getAngle(preLatLng, nowLatLng);
            item.setNowRotate((float) angle);
        }
    }

    /**
     * 根据斜率求与正北方向的夹角
     */
    public static double getAngle(LatLng startPoint, LatLng endPoint) {
        // The vertical case uses the MAX_VALUE sentinel from getSlope. Two equal points also land
        // here and return 180, because the latitude is not greater.
        double slope = getSlope(startPoint, endPoint);
        if (slope == Double.MAX_VALUE) {
            if (endPoint.latitude > startPoint.latitude) {// 向正北方向
                return 0;
            } else {// 向正南方
                return 180;
            }
        }
        float deltAngle = 0;
        // Traced from (lat 0, lng 0): to (lat 1, lng 1) the slope is 1 and the product is
        // positive, atan gives 45, so the result is 45 - 90 = -45. To (lat 1, lng -1) the slope is
        // -1 and the product is negative, so 180 is added: -45 + 180 - 90 = 45. Due east gives
        // -90.
        if ((endPoint.latitude - startPoint.latitude) * slope < 0) {// 第二、三象限
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        double angle = 180 * (radio / Math.PI) + deltAngle - 90;
        return angle;
    }

    /**
     * 获取两点连线的斜率
     */
    public static double getSlope(LatLng startPoint, LatLng endPoint) {
        // Slope is the latitude change per longitude change. Equal longitudes return
        // Double.MAX_VALUE, a sentinel that getAngle and getXMoveDistance test for.
        if (endPoint.longitude == startPoint.longitude) { //斜率不存在是时
            return Double.MAX_VALUE;
        }
        double slope = ((endPoint.latitude - startPoint.latitude) / (endPoint.longitude - startPoint.longitude));
        return slope;
    }

    /**
     * 求解纬度截距
     *
     * @param slope      斜率
     * @param startPoint 开始点
     */
    public static double getInterception(double slope, LatLng startPoint) {
        // Gives the intercept b of lat = slope * lng + b; for example, slope 2 through (lat 5, lng
        // 1) gives 5 - 2 = 3.
        return startPoint.latitude - slope * startPoint.longitude;

    }

    /**
     * 根据斜率求移动距离
     *
     * @param slope 斜率
     */
    public static double getXMoveDistance(double slope) {
        // Horizontal and vertical (sentinel) slopes both return the full 0.00002 without using the
        // formula below.
        if (slope == Double.MAX_VALUE || slope == 0) {
            return 0.00002;
        }
        // Scales 0.00002 by |slope| / sqrt(1 + slope²); slope 1 gives about 0.0000141 and slope 3
        // about 0.0000190.
        return Math.abs(0.00002 * slope / (Math.sqrt(1 + slope * slope)));
    }

    /**
     * 百度地图角度计算 顺时针
     */
    public static float getRotate(Projection myProjection, MapPostionBean mpb) {
        // The caller must supply a bean that has both preData and data; only the projection and
        // the bean themselves are null-checked.
        if (myProjection == null || mpb == null) {
            return 0;
        }
        LatLng preLatLng = new LatLng(Double.valueOf(mpb.getPreData().getLat()), Double.valueOf(mpb.getPreData().getLng()));
        LatLng nowLatLng = new LatLng(Double.valueOf(mpb.getData().getLat()), Double.valueOf(mpb.getData().getLng()));
        Point prePoint = myProjection.toScreenLocation(preLatLng);
        Point nowPoint = myProjection.toScreenLocation(nowLatLng);
        float rotate = 0;
        // The quadrant is picked from geographic deltas, while the offset angle comes from screen
        // points. The ranges overlap at zero, so the first matching branch wins and a zero delta
        // counts as the first quadrant. Example: a 53-degree inner angle gives 270 + 53 = 323 when
        // moving north-east and 270 - 53 = 217 when moving south-east.
        if ((nowLatLng.latitude - preLatLng.latitude) >= 0 && (nowLatLng.longitude - preLatLng.longitude) >= 0) {
            //第一象限
            rotate = 270 + getRotate(prePoint, nowPoint);
        } else if ((nowLatLng.latitude - preLatLng.latitude) <= 0 && (nowLatLng.longitude - preLatLng.longitude) >= 0) {
            //第四象限
            rotate = 270 - getRotate(prePoint, nowPoint);
        } else if ((nowLatLng.latitude - preLatLng.latitude) >= 0 && (nowLatLng.longitude - preLatLng.longitude) <= 0) {
            //第二象限
            rotate = 90 - getRotate(prePoint, nowPoint);
        } else if ((nowLatLng.latitude - preLatLng.latitude) <= 0 && (nowLatLng.longitude - preLatLng.longitude) <= 0) {
            //第三象限
            rotate = 90 + getRotate(prePoint, nowPoint);
        }
        // Identical points make the inner method return 0, so they yield 270.
        return rotate;
    }

    /**
     * 获取调整角度
     */
    public static int getRotate(Point prePoint, Point nowPoint) {
        // hyp 是两点间的斜边长度
        double hyp = Math.sqrt(Math.abs(prePoint.x - nowPoint.x) * Math.abs(prePoint.x - nowPoint.x) + Math.abs(prePoint.y - nowPoint.y) * Math.abs(prePoint.y - nowPoint.y));
        // opp 是纵向距离
        double opp = Math.abs(prePoint.y - nowPoint.y);
        // 正弦值
        double sinValue = opp / hyp;
        // 角度值
        int angle = Math.round((float) (Math.asin(sinValue) / Math.PI * 180));
        // Returns the acute angle between the screen segment and the horizontal, 0 to 90, rounded
        // to whole degrees. Points 3 apart horizontally and 4 vertically give hyp 5, sine 0.8 and
        // asin about 53.13, returned as 53. Identical points give NaN, which Math.round turns into
        // 0.
        return angle;
    }

    /**
     * 获得最小值
     */
    public static LatLng getMinPoint(LatLng moldLatLng, List<MapPostionBean> positionList, List<MyLine> lineList, float bMapZoom) {
        // Starts from moldLatLng when it is given, otherwise from the first position, so
        // positionList must be non-empty when moldLatLng is null. The running minimum can then
        // only decrease.
        double latitude = 0, longitude = 0;
        if (moldLatLng != null) {
            latitude = moldLatLng.latitude;
            longitude = moldLatLng.longitude;
        } else {
            latitude = Double.valueOf(positionList.get(0).getData().getLat());
            longitude = Double.valueOf(positionList.get(0).getData().getLng());
        }
        //位置的矩形位置
        for (MapPostionBean item : positionList) {
            // Positions with empty coordinates are skipped and do not affect the bounds.
            if (!CommonUtils.isLocationEmpty(item.getData().getLat()) && !CommonUtils.isLocationEmpty(item.getData().getLng())) {
                double lat = Double.valueOf(item.getData().getLat());
                double lng = Double.valueOf(item.getData().getLng());
                if (latitude > lat) {
                    latitude = lat;
                }
                if (longitude > lng) {
                    longitude = lng;
                }
            }
        }
        //轨迹的矩形位置
        for (MyLine item : lineList) {
            // Lines flagged pianLi contribute no points.
            if (item.isPianLi()) {
                continue;
            }
            for (LatLng item2 : item.getPoints()) {
                if (!CommonUtils.isLocationEmpty(item2.latitude + "") && !CommonUtils.isLocationEmpty(item2.latitude + "")) {
                    if (latitude > item2.latitude) {
                        latitude = item2.latitude;
                    }
                    if (longitude > item2.longitude) {
                        longitude = item2.longitude;
                    }
                }
            }
        }
        // Padding shrinks as zoom grows: 0.3 / (zoom * 180 / 21). At zoom 21 that is 0.3 / 180,
        // about 0.00167, subtracted from both coordinates; at zoom 10.5 it is twice that.
        latitude = latitude - 0.3 / (bMapZoom * 180 / 21);
        longitude = longitude - 0.3 / (bMapZoom * 180 / 21);
        LatLng minLatLng = new LatLng(latitude, longitude);
        System.out.println("测试坐标准换：最小值 地图层级:" + bMapZoom);
        return minLatLng;
    }

    /**
     * 获取最大值
     */
    public static LatLng getMaxPoint(LatLng moldLatLng, List<MapPostionBean> positionList, List<MyLine> lineList, float bMapZoom) {
        // Mirrors getMinPoint, with the same starting point and the same skips, but keeps the
        // largest latitude and longitude and adds the same zoom-dependent padding.
        double latitude = 0, longitude = 0;
        if (moldLatLng != null) {
            latitude = moldLatLng.latitude;
            longitude = moldLatLng.longitude;
        } else {
            latitude = Double.valueOf(positionList.get(0).getData().getLat());
            longitude = Double.valueOf(positionList.get(0).getData().getLng());
        }
        //位置的矩形位置
        for (MapPostionBean item : positionList) {
            if (!CommonUtils.isLocationEmpty(item.getData().getLat()) && !CommonUtils.isLocationEmpty(item.getData().getLng())) {
                double lat = Double.valueOf(item.getData().getLat());
                double lng = Double.valueOf(item.getData().getLng());
                if (latitude < lat) {
                    latitude = lat;
                }
                if (longitude < lng) {
                    longitude = lng;
                }
            }
        }
        //轨迹的矩形位置
        for (MyLine item : lineList) {
            if (item.isPianLi()) {
                continue;
            }
            for (LatLng item2 : item.getPoints()) {
                if (!CommonUtils.isLocationEmpty(item2.latitude + "") && !CommonUtils.isLocationEmpty(item2.latitude + "")) {
                    if (latitude < item2.latitude) {
                        latitude = item2.latitude;
                    }
                    if (longitude < item2.longitude) {
                        longitude = item2.longitude;
                    }
                }
            }
        }
        latitude = latitude + 0.3 / (bMapZoom * 180 / 21);
        longitude = longitude + 0.3 / (bMapZoom * 180 / 21);
        LatLng minLatLng = new LatLng(latitude, longitude);
        System.out.println("测试坐标准换：最大值 地图层级:" + bMapZoom);
        return minLatLng;
    }

    /**
     * 获取最大值，最小值
     */
    public static List<LatLng> getMaxAndMinPoint(MyJuDian moldLatLng, List<MapPostionBean> positionList, List<MyLine> lineList, float mapwidth, float mapHeight) {
        // Tracks the maximum (latitude, longitude) and the minimum (latitude2, longitude2) in one
        // pass. Both are seeded from moldLatLng's position or, when it is null, from the first
        // position, which must then exist.
        List<LatLng> list = new ArrayList<LatLng>();
        double latitude = 0, longitude = 0;
        double latitude2 = 0, longitude2 = 0;
        if (moldLatLng != null) {
            latitude = moldLatLng.getPosition().latitude;
            longitude = moldLatLng.getPosition().longitude;
            latitude2 = moldLatLng.getPosition().latitude;
            longitude2 = moldLatLng.getPosition().longitude;
        } else {
            latitude = Double.valueOf(positionList.get(0).getData().getLat());
            longitude = Double.valueOf(positionList.get(0).getData().getLng());
            latitude2 = Double.valueOf(positionList.get(0).getData().getLat());
            longitude2 = Double.valueOf(positionList.get(0).getData().getLng());
        }
        //位置的矩形位置
        for (MapPostionBean item : positionList) {
            if (!CommonUtils.isLocationEmpty(item.getData().getLat()) && !CommonUtils.isLocationEmpty(item.getData().getLng())) {
                double lat = Double.valueOf(item.getData().getLat());
                double lng = Double.valueOf(item.getData().getLng());
                if (latitude < lat) {
                    latitude = lat;
                }
                if (longitude < lng) {
                    longitude = lng;
                }
                if (latitude2 > lat) {
                    latitude2 = lat;
                }
                if (longitude2 > lng) {
                    longitude2 = lng;
                }
            }
        }
        //轨迹的矩形位置
        for (MyLine item : lineList) {
            // Skips lines that are pianLi and also lines that are arrived, unlike getMinPoint and
            // getMaxPoint, which skip only pianLi.
            if (item.isPianLi() || item.isArrive()) {
                continue;
            }
            for (LatLng item2 : item.getPoints()) {
                if (!CommonUtils.isLocationEmpty(item2.latitude + "") && !CommonUtils.isLocationEmpty(item2.latitude + "")) {
                    if (latitude < item2.latitude) {
                        latitude = item2.latitude;
                    }
                    if (longitude < item2.longitude) {
                        longitude = item2.longitude;
                    }
                    if (latitude2 > item2.latitude) {
                        latitude2 = item2.latitude;
                    }
                    if (longitude2 > item2.longitude) {
                        longitude2 = item2.longitude;
                    }
                }
            }
        }
        // The ratios are degrees per pixel: latitude span over mapHeight and longitude span over
        // mapwidth. A latitude span of 0.01 over a height of 1000 gives 0.00001 per pixel, which
        // turns the dip2px margins below into degrees. A zero span, as with a single point, gives
        // zero margins.
        double xRatio = (latitude - latitude2) / mapHeight;
        double yRatio = (longitude - longitude2) / mapwidth;
        // The minimum corner is pushed out by 20 dp on both axes. The maximum corner gets 39 dp on
        // latitude but 20 dp on longitude, and the list is returned as [min, max].
        LatLng minLatLng = new LatLng(latitude2 - CommonUtils.dip2px(MyApplication.instance.getApplicationContext(), 20) * xRatio, longitude2 - CommonUtils.dip2px(MyApplication.instance.getApplicationContext(), 20) * yRatio);
        LatLng maxLatLng = new LatLng(latitude + CommonUtils.dip2px(MyApplication.instance.getApplicationContext(), 39) * xRatio, CommonUtils.dip2px(MyApplication.instance.getApplicationContext(), 20) * yRatio + longitude);
        list.add(minLatLng);
        list.add(maxLatLng);
        return list;

    }

    /**
     * 复制数据
     */
    public static void copyData(List<MapPostionBean> moldLatLng, List<MapPostionBean> cachList) {
        // Appends the same bean references to cachList without clearing it first. Calling this
        // twice duplicates entries, and a change to a bean shows in both lists.
        for (MapPostionBean item : moldLatLng) {
            cachList.add(item);
        }
    }

    /**
     * 复制人员数据
     */
    public static MapPostionBean copyMapPostionBean(MapPostionBean mpb) {
        // Builds a new bean and copies the drawing, time, rotation, pianLi and search values. data
        // and preData are the same objects as in mpb, so changing them through either bean affects
        // both.
        if (mpb == null) {
            return null;
        }
        MapPostionBean temp = new MapPostionBean();
        temp.setData(mpb.getData());
        temp.setDrawing(mpb.isDrawing());
        temp.setNow(mpb.getNow());
        temp.setNowRotate(mpb.getNowRotate());
        temp.setPianLi(mpb.isPianLi());
        temp.setPreData(mpb.getPreData());
        temp.setPreRotate(mpb.getPreRotate());
        temp.setPreTime(mpb.getPreTime());
        temp.setSearch(mpb.isSearch());
        return temp;
    }
}
