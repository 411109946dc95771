package com.app.quaner.socket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * 长连接服务：MainActivity 启动并绑定它，通过 InnerIBinder.getService() 取得实例。
 * No socket server exists for this app here, so the service holds no connection; it only stays
 * bound for its clients.
 */
public class JWebSocketClientService extends Service {

    private final InnerIBinder binder = new InnerIBinder();

    public class InnerIBinder extends Binder {
        public JWebSocketClientService getService() {
            return JWebSocketClientService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("JWebSocketClientService", "服务启动");
        return START_NOT_STICKY;
    }
}
