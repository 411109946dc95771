/** Helper used by the app's SystemConfig: reads files under external storage. */
package com.alipay.security.mobile.module.c;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class b {

    private b() {
    }

    /** Contents of the file at relativePath under external storage; null when absent or unreadable. */
    public static String a(String relativePath) {
        if (relativePath == null) return null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), relativePath);
            if (!file.isFile()) return null;
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** True when external storage is mounted and writable. */
    public static boolean a() {
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (RuntimeException e) {
            return false;
        }
    }
}
