/**
 * Stand-in for Baidu's search SDK (not served here). Reverse geocoding hands on to Android's
 * android.location.Geocoder, run off the main thread; the listener set at answer time gets the
 * result on the main thread. Error RESULT_NOT_FOUND (empty place list) when no Geocoder is
 * present, it throws, or it finds nothing; otherwise one PoiInfo per Address.
 */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final LatLng point = option.location;
        final Context context = applicationContext();
        Thread worker = new Thread(() -> {
            final ReverseGeoCodeResult result = lookUp(context, point);
            new Handler(Looper.getMainLooper()).post(() -> {
                OnGetGeoCoderResultListener l = listener;
                if (!destroyed && l != null) {
                    l.onGetReverseGeoCodeResult(result);
                }
            });
        }, "GeoCoder");
        worker.setDaemon(true);
        worker.start();
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static ReverseGeoCodeResult lookUp(Context context, LatLng point) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        try {
            if (context == null || !Geocoder.isPresent()) {
                return result;
            }
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(point.latitude, point.longitude, 5);
            if (addresses == null || addresses.isEmpty()) {
                return result;
            }
            for (Address address : addresses) {
                StringBuilder lines = new StringBuilder();
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (address.getAddressLine(i) != null) {
                        if (lines.length() > 0) {
                            lines.append(' ');
                        }
                        lines.append(address.getAddressLine(i));
                    }
                }
                // Places built here leave uid null, unlike places from the real SDK, which carry
                // the service's own id.
                PoiInfo poi = new PoiInfo();
                poi.address = lines.toString();
                poi.name = address.getFeatureName() != null ? address.getFeatureName() : poi.address;
                poi.city = address.getLocality();
                poi.location = address.hasLatitude() && address.hasLongitude()
                        ? new LatLng(address.getLatitude(), address.getLongitude()) : point;
                result.poiList.add(poi);
                // getAddress thus gives the first Android address's lines joined by spaces, not
                // the real SDK's server-formatted address.
                if (result.address == null) {
                    result.address = poi.address;
                }
            }
            result.error = SearchResult.ERRORNO.NO_ERROR;
        } catch (Exception e) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            result.address = null;
            result.poiList.clear();
        }
        return result;
    }

    /** The running application (the real SDK is initialised with it; callers pass no context here). */
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
