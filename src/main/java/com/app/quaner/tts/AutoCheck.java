/*
 * Checks a speech synthesis InitConfig on a new thread, writing one problem text per item into an
 * ordered map, then notifies the handler. The map is filled and read under the instance lock, so
 * obtainDebugMessage never sees it half filled. The singleton keeps the application context when
 * one is available.
 */
package com.app.quaner.tts;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 检查语音合成的配置（应用信息、模式、参数、权限），结果作为消息 100（obj 为本实例）发给给定的 Handler，
 * 之后用 obtainDebugMessage() 读取。
 */
public class AutoCheck {

    private static AutoCheck instance;

    private final Context context;
    /**
     * Item name to problem; an empty problem means the item passed.
     */
    private final Map<String, String> results = new LinkedHashMap<>();

    private AutoCheck(Context context) {
        this.context = context;
    }

    /**
     * Only the first context passed is kept; later calls reuse that instance.
     */
    public static synchronized AutoCheck getInstance(Context context) {
        if (instance == null) {
            instance = new AutoCheck(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void check(final InitConfig config, final Handler handler) {
        new Thread("AutoCheck") {
            @Override
            public void run() {
                synchronized (AutoCheck.this) {
                    // Clearing first makes each check report only its own results.
                    results.clear();
                    results.put("appId", TextUtils.isEmpty(config.getAppId()) ? "appId 为空" : "");
                    results.put("appKey", TextUtils.isEmpty(config.getAppKey()) ? "appKey 为空" : "");
                    results.put("secretKey", TextUtils.isEmpty(config.getSecretKey()) ? "secretKey 为空" : "");
                    results.put("ttsMode", config.getTtsMode() == null ? "合成模式为空" : "");
                    results.put("params", config.getParams() == null || config.getParams().isEmpty() ? "合成参数为空" : "");
                    results.put("listener", config.getListener() == null ? "合成回调为空" : "");
                    // No IPC call is in progress on this thread, so this tests the app's own
                    // granted INTERNET permission.
                    boolean internet = context.checkCallingOrSelfPermission(Manifest.permission.INTERNET)
                            == PackageManager.PERMISSION_GRANTED;
                    results.put("permission", internet ? "" : "缺少 INTERNET 权限");
                }
                // Sent after the lock is released, so the handler can call obtainDebugMessage
                // without waiting; with a null handler the results are only stored.
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, 100, AutoCheck.this));
                }
            }
        }.start();
    }

    /**
     * The problems found by the last check, one a line, or a line saying that all passed.
     */
    public synchronized String obtainDebugMessage() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : results.entrySet()) {
            // Empty values mark passed items and are skipped; e.g. a missing appKey alone gives
            // the line 【appKey】appKey 为空 and a newline.
            if (!entry.getValue().isEmpty()) {
                sb.append("【").append(entry.getKey()).append("】").append(entry.getValue()).append('\n');
            }
        }
        // An empty builder means every item passed, or that no check has run yet, since the map
        // then starts empty.
        if (sb.length() == 0) {
            sb.append("语音合成配置检查通过");
        }
        return sb.toString();
    }
}
