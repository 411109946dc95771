/** Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): checked error of a blocking IM call. */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public HyphenateException(String description) {
        this(-1, description);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
