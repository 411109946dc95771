/** Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): result callback of an asynchronous IM operation. */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
