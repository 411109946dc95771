/**
 * Stand-in for MobSDK (not served here): records the privacy-policy answer and gives the
 * application context (from the running ActivityThread).
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) callback.onComplete(null);
    }

    /** The application context of this process, or null when none can be found. */
    public static Context getContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object app = activityThread.getMethod("currentApplication").invoke(null);
            return app instanceof Context ? ((Context) app).getApplicationContext() : null;
        } catch (Throwable t) {
            return null;
        }
    }
}
