/**
 * Stand-in for xUtils 2 (not served here): download(url, target, callback) really downloads with
 * HttpURLConnection on a background thread and reports on the main looper.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static final int TIMEOUT_MS = 15000;
    /** onLoading is reported at most this often (plus once at the end). */
    private static final long PROGRESS_INTERVAL_MS = 100;

    public HttpUtils() {
    }

    /**
     * Downloads url into the file target (parent folders are created, an existing file is
     * replaced). Calls onStart, then onLoading(total, current, false) while reading (total is -1
     * when the server sends no length), then onSuccess with the file, or onFailure with the cause.
     */
    public HttpHandler<File> download(final String url, final String target,
                                      final RequestCallBack<File> callback) {
        final HttpHandler<File> handle = new HttpHandler<>();
        final Handler main = new Handler(Looper.getMainLooper());
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!handle.isCancelled()) callback.onStart();
                }
            });
        }
        // Each download gets its own new daemon thread, with no limit on how many run at once,
        // unlike xUtils 2, which runs its requests on a shared thread pool.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                File file = target == null ? null : new File(target);
                try {
                    if (file == null) throw new IOException("no target path");
                    fetch(url, file, handle, callback, main);
                    if (handle.isCancelled()) {
                        file.delete();
                        return;
                    }
                    final File done = file;
                    post(main, handle, callback, new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new ResponseInfo<File>(done));
                        }
                    });
                } catch (final Exception e) {
                    if (file != null) file.delete();
                    final String message = e.getMessage() != null ? e.getMessage() : e.toString();
                    post(main, handle, callback, new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(new HttpException(e), message);
                        }
                    });
                }
            }
        }, "HttpUtils-download");
        worker.setDaemon(true);
        worker.start();
        return handle;
    }

    private static void fetch(String url, File file, HttpHandler<File> handle,
                              final RequestCallBack<File> callback, Handler main) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            final long total = conn.getContentLengthLong();
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
                throw new IOException("cannot create folder " + parent);
            }
            long current = 0;
            long lastReport = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, false)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (handle.isCancelled()) return;
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        reportLoading(main, handle, callback, total, current);
                    }
                }
            }
            reportLoading(main, handle, callback, total, current);
        } finally {
            conn.disconnect();
        }
    }

    private static void reportLoading(Handler main, HttpHandler<File> handle,
                                      final RequestCallBack<File> callback, final long total, final long current) {
        post(main, handle, callback, new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    private static void post(Handler main, final HttpHandler<File> handle,
                             RequestCallBack<File> callback, final Runnable action) {
        if (callback == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!handle.isCancelled()) action.run();
            }
        });
    }
}
