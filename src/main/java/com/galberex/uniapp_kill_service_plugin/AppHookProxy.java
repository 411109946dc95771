/*
 * Callback contract for code that must run when the Application is created.
 */
package com.galberex.uniapp_kill_service_plugin;

import android.app.Application;

public interface AppHookProxy {
    /**
     * 在Application.onCreate中回调
     */
    public void onCreate(Application context);

}
