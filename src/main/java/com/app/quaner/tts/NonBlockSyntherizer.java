/*
 * Runs the speech engine behind one HandlerThread. The constructor starts the thread and queues
 * INIT, and speak and release queue SPEAK and RELEASE behind it. Every engine call therefore runs
 * in queue order on that single thread. initied marks a working engine. release stops and frees
 * the engine and quits the thread, after which speak and release do nothing.
 */
package com.app.quaner.tts;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.Map;

/**
 * 语音合成：初始化和每次合成都在自己的后台线程里进行，调用方不会被阻塞。
 * The engine is set up from the InitConfig; INIT_SUCCESS (or PRINT with the error) goes to the
 * main handler when it is ready.
 */
public class NonBlockSyntherizer implements MainHandlerConstant {

    private static final String TAG = "NonBlockSyntherizer";
    /**
     * Private work codes for workHandler only; they overlap the MainHandlerConstant values, which
     * go only to mainHandler.
     */
    private static final int INIT = 1;
    private static final int SPEAK = 2;
    private static final int RELEASE = 3;

    private final Context context;
    private final Handler mainHandler;
    private final HandlerThread thread;
    private final Handler workHandler;
    private SpeechSynthesizer synthesizer;
    /**
     * True only between a successful initTts and RELEASE; volatile because it is written on the
     * work thread.
     */
    private volatile boolean initied;

    public NonBlockSyntherizer(Context context, InitConfig config, Handler mainHandler) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.mainHandler = mainHandler;
        thread = new HandlerThread("NonBlockSyntherizer");
        thread.start();
        workHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case INIT:
                        init((InitConfig) msg.obj);
                        break;
                    case SPEAK:
                        // A failed init leaves initied false, so queued text is dropped without a
                        // message.
                        if (initied) {
                            int result = synthesizer.speak((String) msg.obj);
                            if (result != 0) {
                                print("speak 失败，错误码：" + result);
                            }
                        }
                        break;
                    case RELEASE:
                        if (synthesizer != null) {
                            synthesizer.stop();
                            synthesizer.release();
                            synthesizer = null;
                        }
                        initied = false;
                        // quit discards messages still queued after RELEASE, such as SPEAK text
                        // sent between release and the quit.
                        thread.quit();
                        break;
                    default:
                        break;
                }
            }
        };
        // INIT is the first message queued, so a speak called right after construction waits until
        // initialisation has finished.
        workHandler.sendMessage(workHandler.obtainMessage(INIT, config));
    }

    private void init(InitConfig config) {
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(config.getListener());
        synthesizer.setAppId(config.getAppId());
        synthesizer.setApiKey(config.getAppKey(), config.getSecretKey());
        Map<String, String> params = config.getParams();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                synthesizer.setParam(e.getKey(), e.getValue());
            }
        }
        // Parameters must be set before initTts; 0 means success, any other result is sent as
        // PRINT and initied stays false.
        int result = synthesizer.initTts(config.getTtsMode());
        if (result != 0) {
            print("initTts 初始化失败，错误码：" + result);
            return;
        }
        initied = true;
        if (mainHandler != null) {
            mainHandler.sendMessage(Message.obtain(mainHandler, INIT_SUCCESS, "合成引擎初始化成功"));
        }
    }

    /**
     * Queued behind the initialisation; dropped when that failed or after release.
     */
    public void speak(String text) {
        // isAlive turns false once RELEASE has quit the looper, so text after that is ignored.
        if (text == null || !thread.isAlive()) {
            return;
        }
        workHandler.sendMessage(workHandler.obtainMessage(SPEAK, text));
    }

    public void release() {
        // Once the thread has ended a further call is ignored.
        if (thread.isAlive()) {
            workHandler.sendEmptyMessage(RELEASE);
        }
    }

    /**
     * Errors are logged and, when a main handler exists, also sent to it as PRINT.
     */
    private void print(String text) {
        Log.e(TAG, text);
        if (mainHandler != null) {
            mainHandler.sendMessage(Message.obtain(mainHandler, PRINT, text));
        }
    }
}
