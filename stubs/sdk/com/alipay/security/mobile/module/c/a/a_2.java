/** Helper used by the app's SystemConfig: string emptiness check. */
package com.alipay.security.mobile.module.c.a;

public final class a_2 {

    private a_2() {
    }

    /** True when s is null or only whitespace. */
    public static boolean a(String s) {
        return s == null || s.trim().length() == 0;
    }
}
