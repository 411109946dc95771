/**
 * Stand-in for the Alipay payment SDK (billing is not available here): pay() never charges and
 * always answers "user cancelled" (resultStatus 6001), never a success.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The answer every pay() call gives: not paid, cancelled by the user. */
    public static final String CANCELLED_RESULT = "resultStatus={6001};memo={用户取消};result={}";

    public PayTask(Activity activity) {
    }

    /** Returns CANCELLED_RESULT; the order is not paid. */
    public String pay(String orderInfo) {
        return CANCELLED_RESULT;
    }
}
