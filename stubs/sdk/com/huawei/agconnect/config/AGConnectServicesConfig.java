/** Stand-in for Huawei AppGallery Connect (not served here): there is no service config, every value is null. */
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {

    private AGConnectServicesConfig() {
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    /** Always null: no agconnect-services configuration is available. */
    public String getString(String path) {
        return null;
    }
}
