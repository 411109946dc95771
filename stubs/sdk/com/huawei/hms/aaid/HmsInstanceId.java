/** Stand-in for Huawei HMS push (not served here): there is no HMS, so no push token is ever issued. */
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /** Always null: no push token. */
    public String getToken(String appId, String scope) {
        return null;
    }
}
