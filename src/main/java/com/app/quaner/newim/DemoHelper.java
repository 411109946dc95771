package com.app.quaner.newim;

import android.content.Context;

import com.app.quaner.MyApplication;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.im.dao.UserBean;
import com.app.quaner.utils.CommonUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

/**
 * The app's IM helper: starts the IM client, holds the message settings and the notifier, looks
 * up users and signs out of the IM.
 */
public class DemoHelper {

    private static DemoHelper instance;

    private Context appContext;
    private DemoModel model;
    private EaseNotifier notifier;

    private DemoHelper() {
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * Starts the IM client and creates the notifier. Call once on the main thread (the notifier's
     * handlers bind to the creating thread's looper).
     */
    public synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        EMClient.getInstance().init(appContext, new EMOptions());
        getNotifier();
    }

    private Context getContext() {
        return appContext != null ? appContext : MyApplication.instance;
    }

    /** Whether a user is signed in to the IM. */
    public boolean isLoggedIn() {
        return EMClient.getInstance().getCurrentUser() != null;
    }

    public synchronized DemoModel getModel() {
        if (model == null) {
            model = new DemoModel(getContext());
        }
        return model;
    }

    /**
     * The notifier, created on first use when init has not run (then on the calling thread, which
     * needs a looper).
     */
    public synchronized EaseNotifier getNotifier() {
        if (notifier == null) {
            notifier = new EaseNotifier().init(getContext());
        }
        return notifier;
    }

    /**
     * The user of an IM user name from the local user table: nickname and full avatar URL; null
     * when the user is not stored.
     */
    public EaseUser getUserInfo(String username) {
        if (username == null || getContext() == null) {
            return null;
        }
        UserBean userBean = new MyDatabaseOperator(getContext()).quryUserByHXID(username);
        if (userBean == null) {
            return null;
        }
        EaseUser user = new EaseUser(username);
        user.setNickname(userBean.getNickName());
        if (!CommonUtils.isEmpty(userBean.getPortraitUrl())) {
            user.setAvatar(CommonUtils.dealUrl(userBean.getPortraitUrl()));
        }
        return user;
    }

    /**
     * Signs out of the IM (the callback runs on the thread the IM client reports on). On success the
     * chat notification is cleared before the callback's onSuccess.
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                synchronized (DemoHelper.this) {
                    if (notifier != null) {
                        notifier.reset();
                    }
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }
}
