/**
 * Stand-in for Baidu's search SDK (not served here). There is no map server, so every search is
 * answered on the main looper with error RESULT_NOT_FOUND and no places.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final OnGetPoiSearchResultListener l = listener;
        if (option == null || l == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            PoiResult result = new PoiResult();
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            l.onGetPoiResult(result);
        });
        return true;
    }
}
