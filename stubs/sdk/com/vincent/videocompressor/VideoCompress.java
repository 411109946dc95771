/**
 * Stand-in for VideoCompressor (not served here): "compresses" by copying the input file to the
 * output path on a background thread; progress, success and failure are reported on the main looper.
 */
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    private VideoCompress() {
    }

    /**
     * Calls onStart at once, then copies srcPath to destPath (width and height are ignored),
     * reporting onProgress (0..100) and onSuccess, or onFail when the input is missing or the
     * copy fails (a partial output is removed).
     */
    public static void compressVideoWH(final String srcPath, final String destPath, int outWidth, int outHeight,
                                       final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) listener.onStart();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = copy(srcPath, destPath, main, listener);
                if (listener == null) return;
                if (ok) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                } else {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail();
                        }
                    });
                }
            }
        }, "VideoCompress");
        worker.setDaemon(true);
        worker.start();
    }

    private static boolean copy(String srcPath, String destPath, Handler main, final CompressListener listener) {
        if (srcPath == null || destPath == null) return false;
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (!src.isFile()) return false;
        final long total = src.length();
        File parent = dest.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        // The bytes are copied unchanged, so the output file is as large as the input, unlike
        // VideoCompressor, which re-encodes the video with MediaCodec.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest, false)) {
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                final int percent = total > 0 ? (int) (done * 100 / total) : 100;
                if (percent != lastPercent && listener != null) {
                    lastPercent = percent;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(percent);
                        }
                    });
                }
            }
            if (lastPercent != 100 && listener != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(100f);
                    }
                });
            }
            return true;
        } catch (IOException e) {
            dest.delete();
            return false;
        }
    }
}
