/**
 * Stand-in for Baidu's location SDK (not served here). It hands on to Android's LocationManager:
 * start() asks the GPS (if the option allows it) and network providers for updates, with the
 * option's scan span as minimum time, and also passes on the newest last known fix. Each
 * android.location.Location becomes a BDLocation given to every registered listener on the main
 * thread. A missing location permission is caught and simply yields no fixes.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager lm = locationManager();
        if (lm == null) {
            return;
        }
        List<String> providers = new ArrayList<>();
        List<String> all = lm.getAllProviders();
        if (option.openGps && all.contains(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (all.contains(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        // A scan span of 0, the default, gives continuous updates in this stub, whereas Baidu's
        // client treats any span under 1000 ms as a request for a single fix.
        long minTime = Math.max(0, option.scanSpan);
        Location last = null;
        for (String provider : providers) {
            try {
                lm.requestLocationUpdates(provider, minTime, 0f, platformListener, Looper.getMainLooper());
                Location known = lm.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or provider gone: this provider gives no fixes
            }
        }
        if (last != null) {
            final Location fix = last;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (started) {
                        deliver(fix);
                    }
                }
            });
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        LocationManager lm = locationManager();
        if (lm != null) {
            try {
                lm.removeUpdates(platformListener);
            } catch (RuntimeException e) {
                // nothing was registered
            }
        }
    }

    public void restart() {
        stop();
        start();
    }

    private LocationManager locationManager() {
        if (context == null) {
            return null;
        }
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void deliver(Location location) {
        BDLocation bd = toBDLocation(location);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bd);
        }
    }

    private static BDLocation toBDLocation(Location location) {
        BDLocation bd = new BDLocation();
        // Latitude and longitude pass through in the platform's WGS84 frame, unlike Baidu's
        // client, which returns them in the option's coordinate type such as gcj02 or bd09ll.
        bd.setLatitude(location.getLatitude());
        bd.setLongitude(location.getLongitude());
        bd.setRadius(location.getAccuracy());
        bd.setSpeed(location.getSpeed() * 3.6f); // m/s -> km/h
        bd.setDirection(location.getBearing());
        bd.setAltitude(location.getAltitude());
        long time = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
        bd.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time)));
        boolean gps = LocationManager.GPS_PROVIDER.equals(location.getProvider());
        bd.setLocType(gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        // City, province, address, description and POI list are never filled here, even with
        // setIsNeedAddress or the describe and POI options on, while Baidu's client fills them
        // from its server.
        Bundle extras = location.getExtras();
        if (extras != null) {
            bd.setSatelliteNumber(extras.getInt("satellites", 0));
        }
        return bd;
    }
}
