package com.app.quaner.service;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 后台定位回调：每次定位结果交给 UploadListener.update；定位失败时调用 closeLocation（关闭位置共享）。
 * One instance per process; getInstance replaces the UploadListener it hands on to.
 */
public class UploadLocationListener implements BDLocationListener {

    private static UploadLocationListener instance;

    private UploadListener uploadListener;
    /**
     * Set after a failed fix has been reported, so closeLocation is called once per run of failures.
     */
    private boolean closed;

    private UploadLocationListener() {
    }

    public static synchronized UploadLocationListener getInstance(UploadListener listener) {
        if (instance == null) {
            instance = new UploadLocationListener();
        }
        instance.uploadListener = listener;
        return instance;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (uploadListener == null) {
            return;
        }
        if (location == null || isFailed(location.getLocType())) {
            if (!closed) {
                closed = true;
                uploadListener.closeLocation();
            }
            return;
        }
        closed = false;
        uploadListener.update(location);
    }

    private static boolean isFailed(int locType) {
        return locType == BDLocation.TypeServerError
                || locType == BDLocation.TypeNetWorkException
                || locType == BDLocation.TypeCriteriaException;
    }
}
