/** Stand-in for xUtils 2 (not served here): handle of a running HttpUtils.download, which can be cancelled. */
package com.lidroid.xutils.http;

public class HttpHandler<T> {

    private volatile boolean cancelled;

    /** Stops the transfer; no further callback is made and the partial file is removed. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
