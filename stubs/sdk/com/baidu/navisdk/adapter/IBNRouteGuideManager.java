/**
 * Stand-in for Baidu's car navigation SDK: the guidance view. No route engine here: the view is a plain text
 * view, and opening it announces the start of the guidance through the navigation voice.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class IBNRouteGuideManager {
    IBNRouteGuideManager() {
    }

    public interface OnNavigationListener {
        void onNaviGuideEnd();
    }

    public View onCreate(Activity activity, OnNavigationListener listener) {
        TextView view = new TextView(activity);
        view.setText("驾车导航");
        BaiduNaviManagerFactory.getTTSManager().speak("开始导航");
        return view;
    }
}
