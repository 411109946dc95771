package com.app.quaner.socket;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.app.quaner.activity.MainActivity;
import com.app.quaner.utils.PreManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 长连接服务：MainActivity 启动并绑定它，通过 InnerIBinder.getService() 取得实例。
 * No socket server exists for this app here: the chat connection the service looks after is the IM
 * client's. HeartBeatThread beats through {@link #heartBeat()}, which signs the logged-in user in
 * again when that connection dropped.
 */
public class JWebSocketClientService extends Service {

    /** The running service, null while none is created */
    public static volatile JWebSocketClientService instance;

    private final InnerIBinder binder = new InnerIBinder();
    private volatile boolean reconnecting;

    public class InnerIBinder extends Binder {
        public JWebSocketClientService getService() {
            return JWebSocketClientService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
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

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * One heartbeat: while a user is logged in, a dropped chat connection is signed in again with
     * the stored IM account, and the message listener is bound anew. Callable from any thread.
     */
    public void heartBeat() {
        Context context = getApplicationContext();
        if (reconnecting || !PreManager.getIsLogin(context) || EMClient.getInstance().isConnected()) {
            return;
        }
        String user = PreManager.getString(context, "HX_USERNAME");
        String password = PreManager.getString(context, "HX_PWD");
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
            return;
        }
        Log.i("JWebSocketClientService", "连接已断开，重新登录");
        reconnecting = true;
        EMClient.getInstance().login(user, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                reconnecting = false;
                MainActivity.initMsgListener();
            }

            @Override
            public void onError(int code, String error) {
                reconnecting = false;
                Log.e("JWebSocketClientService", "重新登录失败 " + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
