/*
 * Carries one call as an event code plus a fixed argument array, and collects its outcome: return
 * values appended in order, a success flag that starts false, an optional exception and an error
 * code string. Index lookups on either list return null instead of throwing when the index is out
 * of range.
 */
package com.app.quaner.net;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件对象：携带功能码、调用参数与执行结果，在 EventManager 与监听者之间传递
 */
public class Event {

    private final int mEventCode;
    private final Object[] mParams;
    /**
     * Starts empty and only grows, since nothing here removes or clears entries.
     */
    private final List<Object> mReturnParams = new ArrayList<Object>();
    private boolean mIsSuccess;
    private Exception mFailException;
    private String mErrorCode;

    public Event(int eventCode, Object... params) {
        mEventCode = eventCode;
        // Passing (Object[]) null becomes an empty array, so getParams and getParamAtIndex never
        // meet null, and getParamAtIndex(0) then returns null.
        mParams = params == null ? new Object[0] : params;
    }

    public int getEventCode() {
        return mEventCode;
    }

    public Object[] getParams() {
        return mParams;
    }

    /**
     * 越界时返回 null
     */
    public Object getParamAtIndex(int index) {
        return index >= 0 && index < mParams.length ? mParams[index] : null;
    }

    public void addReturnParam(Object param) {
        mReturnParams.add(param);
    }

    /**
     * 越界时返回 null
     */
    public Object getReturnParamAtIndex(int index) {
        return index >= 0 && index < mReturnParams.size() ? mReturnParams.get(index) : null;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public void setSuccess(boolean success) {
        mIsSuccess = success;
    }

    public Exception getFailException() {
        return mFailException;
    }

    public void setFailException(Exception e) {
        mFailException = e;
    }

    /**
     * 失败异常的信息，没有异常时为 null
     */
    public String getFailMessage() {
        return mFailException == null ? null : mFailException.getMessage();
    }

    public String getmErrorCode() {
        return mErrorCode;
    }

    public void setmErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }
}
