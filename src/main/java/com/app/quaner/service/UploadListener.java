package com.app.quaner.service;

import com.baidu.location.BDLocation;

/**
 * Callbacks of the background location service: each new location, and the stop of location.
 */
public interface UploadListener {
    void update(BDLocation location);

    void closeLocation();
}
