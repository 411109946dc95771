package com.app.quaner.im;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.quaner.MyApplication;
import com.app.quaner.activity.LoginOrRegisterActivity;
import com.app.quaner.newim.DemoHelper;
import com.app.quaner.utils.PreManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

/**
 * IM connection state. When the account was removed or signed in on another device, the IM
 * session is closed and the login screen is shown; other disconnects (network) are only logged,
 * the SDK reconnects by itself.
 */
public class MyConnectionListener implements EMConnectionListener {

    private static final String TAG = "MyConnectionListener";
    /** SDK error code: the same account signed in on another device. */
    private static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    /** SDK error code: the account was removed on the server. */
    private static final int USER_REMOVED = 207;

    private final Context context;

    public MyConnectionListener(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void onConnected() {
        Log.i(TAG, "connected");
    }

    @Override
    public void onDisconnected(int errorCode) {
        Log.i(TAG, "disconnected: " + errorCode);
        if (errorCode != USER_LOGIN_ANOTHER_DEVICE && errorCode != USER_REMOVED) {
            return;
        }
        DemoHelper.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                PreManager.saveLogin(context, false);
                Intent intent = new Intent(context, LoginOrRegisterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (MyApplication.instance != null) {
                    MyApplication.instance.exit();
                }
            }

            @Override
            public void onError(int code, String error) {
                Log.e(TAG, "logout failed: " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
