/** Stand-in for the keep-alive library (not served here): process-name lookup helper. */
package com.pelbelix.live_library.service;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class TimerHandler {

    /**
     * Name of the running process with this pid, from ActivityManager; the package name when it
     * is not listed; null without a context.
     */
    public static String getProcessName(Context context, int pid) {
        if (context == null) return null;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info != null && info.pid == pid && info.processName != null) return info.processName;
                }
            }
        } catch (RuntimeException e) {
            // Fall back to the package name.
        }
        return context.getPackageName();
    }
}
