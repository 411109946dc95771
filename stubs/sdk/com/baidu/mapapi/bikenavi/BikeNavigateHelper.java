/** Stand-in for Baidu's bike navigation SDK (native engine, not served here): the engine "initialises", route planning always fails (no route server), the guide view is a plain empty view. */
package com.baidu.mapapi.bikenavi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.bikenavi.adapter.IBEngineInitListener;
import com.baidu.mapapi.bikenavi.adapter.IBNaviStatusListener;
import com.baidu.mapapi.bikenavi.adapter.IBRoutePlanListener;
import com.baidu.mapapi.bikenavi.adapter.IBTTSPlayer;
import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError;
import com.baidu.mapapi.bikenavi.params.BikeNaviLaunchParam;

public class BikeNavigateHelper {
    private static BikeNavigateHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IBTTSPlayer ttsPlayer;
    private IBNaviStatusListener naviStatusListener;

    private BikeNavigateHelper() {
    }

    public static synchronized BikeNavigateHelper getInstance() {
        if (instance == null) {
            instance = new BikeNavigateHelper();
        }
        return instance;
    }

    /** Reports success on the main looper; there is no real engine to load. */
    public void initNaviEngine(Activity activity, final IBEngineInitListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.engineInitSuccess();
            }
        });
    }

    /** Reports start, then failure (no route server), on the main looper. */
    public void routePlanWithRouteNode(BikeNaviLaunchParam param, final IBRoutePlanListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRoutePlanStart();
                listener.onRoutePlanFail(BikeRoutePlanError.SERVER_UNAVAILABLE);
            }
        });
    }

    /** The guide view: an empty layout of the given activity. */
    public View onCreate(Activity activity) {
        return new FrameLayout(activity);
    }

    public void startBikeNavi(Activity activity) {
    }

    public void setTTsPlayer(IBTTSPlayer player) {
        this.ttsPlayer = player;
    }

    public void setBikeNaviStatusListener(IBNaviStatusListener listener) {
        this.naviStatusListener = listener;
    }

    public void resume() {
    }

    public void quit() {
    }
}
