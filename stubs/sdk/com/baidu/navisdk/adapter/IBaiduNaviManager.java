/** Stand-in for Baidu's car navigation SDK: the engine's start-up. No native engine here; init succeeds at once. */
package com.baidu.navisdk.adapter;

import android.content.Context;

public class IBaiduNaviManager {
    private boolean inited;

    IBaiduNaviManager() {
    }

    public interface INaviInitListener {
        void initStart();

        void initSuccess();

        void initFailed(int errCode);
    }

    public boolean isInited() {
        return inited;
    }

    public void init(Context context, String sdcardRootPath, String appFolderName, INaviInitListener listener) {
        if (listener != null) {
            listener.initStart();
        }
        inited = true;
        if (listener != null) {
            listener.initSuccess();
        }
    }
}
