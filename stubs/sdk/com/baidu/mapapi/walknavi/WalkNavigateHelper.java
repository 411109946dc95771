/** Stand-in for Baidu's walk navigation SDK (native engine and AR camera, not served here): the engine "initialises", route planning always fails (no route server), the guide view is a plain empty view. */
package com.baidu.mapapi.walknavi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener;
import com.baidu.mapapi.walknavi.adapter.IWNaviStatusListener;
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener;
import com.baidu.mapapi.walknavi.adapter.IWTTSPlayer;
import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam;
import com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener;

public class WalkNavigateHelper {
    private static WalkNavigateHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IWTTSPlayer ttsPlayer;
    private IWNaviStatusListener naviStatusListener;

    private WalkNavigateHelper() {
    }

    public static synchronized WalkNavigateHelper getInstance() {
        if (instance == null) {
            instance = new WalkNavigateHelper();
        }
        return instance;
    }

    /** Reports success on the main looper; there is no real engine to load. */
    public void initNaviEngine(Activity activity, final IWEngineInitListener listener) {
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
    public void routePlanWithRouteNode(WalkNaviLaunchParam param, final IWRoutePlanListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRoutePlanStart();
                listener.onRoutePlanFail(WalkRoutePlanError.SERVER_UNAVAILABLE);
            }
        });
    }

    /** The guide view: an empty layout of the given activity. */
    public View onCreate(Activity activity) {
        return new FrameLayout(activity);
    }

    public void startWalkNavi(Activity activity) {
    }

    /** No AR camera here: nothing to start. */
    public void startCameraAndSetMapView(Activity activity) {
    }

    /** No mode switch happens (navigation never runs here). */
    public void switchWalkNaviMode(Activity activity, int mode, WalkNaviModeSwitchListener listener) {
    }

    public void setTTsPlayer(IWTTSPlayer player) {
        this.ttsPlayer = player;
    }

    public void setWalkNaviStatusListener(IWNaviStatusListener listener) {
        this.naviStatusListener = listener;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void quit() {
    }
}
