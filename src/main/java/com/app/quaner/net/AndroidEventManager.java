package com.app.quaner.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件管理：按功能码找到注册的执行器，在后台线程执行，结束后在主线程回调监听者
 */
public class AndroidEventManager extends EventManager {

    private static AndroidEventManager sInstance;

    private final SparseArray<OnEventRunner> mEventRunners = new SparseArray<OnEventRunner>();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AndroidEventManager getInstance() {
        if (sInstance == null) {
            sInstance = new AndroidEventManager();
        }
        return sInstance;
    }

    @Override
    public synchronized void registerEventRunner(int eventCode, OnEventRunner eventRunner) {
        mEventRunners.put(eventCode, eventRunner);
    }

    /**
     * 在当前线程执行
     */
    @Override
    public Event runEvent(int eventCode, Object... params) {
        Event event = new Event(eventCode, params);
        run(event);
        return event;
    }

    @Override
    public Event pushEvent(int eventCode, Object... params) {
        return pushEventEx(eventCode, null, params);
    }

    /**
     * 在后台线程执行，结束后在主线程调用 listener.onEventRunEnd（listener 可为 null）
     */
    public Event pushEventEx(int eventCode, final OnEventListener listener, Object... params) {
        final Event event = new Event(eventCode, params);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AndroidEventManager.this.run(event);
                if (listener != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onEventRunEnd(event);
                        }
                    });
                }
            }
        });
        return event;
    }

    /**
     * 执行器抛出的异常记录在事件上，事件置为失败
     */
    private void run(Event event) {
        OnEventRunner runner;
        synchronized (this) {
            runner = mEventRunners.get(event.getEventCode());
        }
        if (runner == null) {
            event.setSuccess(false);
            event.setFailException(new Exception("no runner for event " + event.getEventCode()));
            return;
        }
        try {
            runner.onEventRun(event);
        } catch (Exception e) {
            Log.e("AndroidEventManager", "event " + event.getEventCode() + " failed", e);
            event.setSuccess(false);
            if (event.getFailException() == null) {
                event.setFailException(e);
            }
        }
    }
}
