/*
 * Reads and writes string settings by key, pairing JVM system properties with per-key files under
 * a ".SystemConfig" folder on external storage. getProperty reads the system property and, when
 * a_2.a accepts that result, returns what b.a yields for the relative path ".SystemConfig/<key>"
 * instead. setProperty sets the system property only when a_2.a rejects the value. Then, when
 * b.a() holds, it overwrites the file at that same relative path, so both methods use one path per
 * key.
 */
package com.alipay.security.mobile.module.c;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class SystemConfig {
    // Falls back to the copy kept under ".SystemConfig" on external storage when the system property is empty
    public static String getProperty(String key) {
        String result;
        try {
            result = System.getProperty(key);
        } catch (Throwable t) {
            t.printStackTrace();
            result = "";
        }
        if (com.alipay.security.mobile.module.c.a.a_2.a(result)) {
            // For key "token" the relative path is ".SystemConfig/token" where the separator is
            // "/".
            return b.a(".SystemConfig" + File.separator + key);
        }
        return result;
    }

    // Sets the system property and also persists the value to external storage when available
    public static void setProperty(String key, String val) {
        try {
            if (!com.alipay.security.mobile.module.c.a.a_2.a(val)) {
                System.setProperty(key, val);
            }
        } catch (Throwable th) {
        }
        if (b.a()) {
            String externalFilePath = ".SystemConfig" + File.separator + key;
            try {
                if (b.a()) {
                    FileWriter f = null;
                    try {
                        File file = new File(Environment.getExternalStorageDirectory(), externalFilePath);
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                        }
                        // Passing false truncates the file, so it holds only the latest value.
                        f = new FileWriter(new File(file.getAbsolutePath()), false);
                        f.write(val);
                        if (f != null) {
                            try {
                                f.close();
                            } catch (IOException e) {
                            }
                        }
                    } catch (Exception e2) {
                        if (f != null) {
                            f.close();
                        }
                    } catch (Throwable th2) {
                        if (f != null) {
                            try {
                                f.close();
                            } catch (IOException e3) {
                            }
                        }
                        // Any Exception was caught just above, so th2 here is only a non-Exception
                        // Throwable such as an Error. The outer catch of Exception does not stop
                        // it, and it leaves setProperty.
                        throw th2;
                    }
                }
            } catch (Exception e4) {
            }
        }
    }
}
