/*
 * AppHookProxy implementation whose onCreate only writes a log line when the Application is
 * created.
 */
package com.galberex.uniapp_kill_service_plugin;

import android.app.Application;
import android.util.Log;

public class ServiceProxy implements AppHookProxy {


    @Override
    public void onCreate(Application application) {
        Log.e("jdoe", "双进程开启");

    }

}
