/**
 * Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): attachment folders. They live
 * under &lt;files dir of the context given to EMClient.init&gt;/hyphenate/ (or under java.io.tmpdir
 * before init) and are created on first use.
 */
package com.hyphenate.util;

import android.content.Context;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {

    private static final PathUtil INSTANCE = new PathUtil();

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVideoPath() {
        return dir("video");
    }

    public File getFilePath() {
        return dir("file");
    }

    private static File dir(String name) {
        Context context = EMClient.getInstance().getContext();
        File base = null;
        if (context != null) {
            try {
                base = context.getFilesDir();
            } catch (RuntimeException ignored) {
                base = null;
            }
        }
        if (base == null) base = new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(new File(base, "hyphenate"), name);
        dir.mkdirs();
        return dir;
    }
}
