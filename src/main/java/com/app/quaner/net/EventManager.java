/*
 * Abstract contract for running or pushing an Event chosen by an int code. Per-code runners are
 * registered beforehand, and a listener interface receives the finished event.
 */
package com.app.quaner.net;

/**
 * 事件管理抽象类 子类可实现该抽象类，做自己独特的事件管理
 */
public abstract class EventManager {

    /**
     * 执行指定功能码的事件
     */
    public abstract Event runEvent(int eventCode, Object... params);

    /**
     * 推送指定功能码的事件
     */
    public abstract Event pushEvent(int eventCode, Object... params);

    /**
     * 设置某功能码的执行器
     */
    public abstract void registerEventRunner(int eventCode,
                                             OnEventRunner eventRunner);

    /**
     * 事件执行结束回调接口
     */
    public interface OnEventListener {
        /**
         * Receives the Event after its run ends; final only stops the implementation from
         * reassigning the parameter.
         */
        public void onEventRunEnd(final Event event);
    }

    /**
     * 事件执行器接口，用于协助事件管理类执行事件
     */
    public interface OnEventRunner {
        /**
         * May throw any Exception; catching or reporting it is up to the concrete manager that
         * calls the runner.
         */
        public void onEventRun(final Event event) throws Exception;
    }
}
