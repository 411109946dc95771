/*
 * Resolves a latitude/longitude into an address through Baidu's GeoCoder and hands the text to a
 * ResultListener. Each search destroys any previous coder, creates a fresh one with this object as
 * its callback and stores the listener. onGetReverseGeoCodeResult then shows a toast on failure or
 * passes the address on success, and in both cases destroys the coder and clears the field, so
 * each instance holds at most one coder at a time.
 */
package com.app.quaner.utils;

import com.app.quaner.bean.PositionBean;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 地图相关工具类
 */
public class MapUtils implements OnGetGeoCoderResultListener {
    private GeoCoder mSearch;// 搜索模块
    private ResultListener mListener;

    /**
     * 根据经纬度获取地址
     *
     * @param bean 经纬度bean
     */
    public void search(PositionBean bean, ResultListener listener) {
        LatLng ptCenter = new LatLng(Double.valueOf(bean.getLat()),
                Double.valueOf(bean.getLng()));
        // The earlier coder is destroyed before a new one is made, and mListener is replaced
        // below, so an older listener is no longer referenced.
        if (mSearch != null) {
            mSearch.destroy();
        }
        // 初始化搜索对象
        mSearch = GeoCoder.newInstance();
        // 设置回调监听
        mSearch.setOnGetGeoCodeResultListener(this);

        mListener = listener;
        // 初始化反向地理解析参数设置对象
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        // 设置反地理经纬度坐标
        reverseGeoCodeOption.location(ptCenter);
        mSearch.reverseGeoCode(reverseGeoCodeOption);
    }

    /**
     * Left empty because search issues only reverse queries.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            // 没有找到检索结果
            CommonUtils.showToast("抱歉，未能找到结果");
            // On failure the listener is not called, so the caller gets no update.
            mSearch.destroy();
            mSearch = null;
            return;
        }
        String address = result.getAddress();
        if (mListener != null) {
            mListener.update(result.getAddress());
        }
        // 销毁地理编码或反地理编码查询接口
        mSearch.destroy();
        mSearch = null;
    }

    /**
     * 解析地址后的回调接口
     */
    public interface ResultListener {
        /**
         * 更新数据
         *
         * @param address 解析后的地址
         */
        void update(String address);
    }

}
