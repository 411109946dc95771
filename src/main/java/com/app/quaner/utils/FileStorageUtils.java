/*
 * Creates image and video entries in the shared MediaStore collections, inside a folder named
 * after the app, and then streams content into the returned Uri. getImageUri and getVideoUri set
 * the display name and MIME type. insert then adds the location: a RELATIVE_PATH on Android 10 and
 * later, an absolute DATA path before that. write2File copies the bytes and deletes the entry if
 * the copy fails, so callers pair a getXxxUri call with write2File. getStoragePermissions tells
 * callers which runtime permissions to request on the running version.
 */
package com.app.quaner.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.app.quaner.AppContext;
import com.app.quaner.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 公共存储(相册/视频)读写
 */
public class FileStorageUtils {

    private FileStorageUtils() {
    }

    /**
     * 读写相册所需的运行时权限(随系统版本不同)
     */
    public static String[] getStoragePermissions() {
        // SDK 33 and later split media reading by type. Android 10 to 12 need only read access.
        // Earlier versions also need write access for the DATA path.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * 在相册中新建一张图片(无扩展名时为 JPEG), 返回其 Uri, 失败为 null
     */
    public static Uri getImageUri(String name) {
        // Any name that contains a dot is used as it is, so "a.b" does not get ".jpg". The MIME
        // type is PNG only for a ".png" ending, in any case, and JPEG otherwise.
        String fileName = name.contains(".") ? name : name + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE,
                fileName.toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg");
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, Environment.DIRECTORY_PICTURES, fileName);
    }

    /**
     * 在视频库中新建一个视频(MP4), 返回其 Uri, 失败为 null
     */
    public static Uri getVideoUri(String name) {
        // As with images, a name with a dot is kept, but the MIME type is always video/mp4.
        String fileName = name.contains(".") ? name : name + ".mp4";
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        return insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, Environment.DIRECTORY_MOVIES, fileName);
    }

    private static Uri insert(Uri collection, ContentValues values, String directory, String fileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 and later the entry goes under, for example, Pictures/<app name> by
            // relative path. Earlier versions need the directory to exist and an absolute file
            // path.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory + File.separator + AppContext.APP_NAME);
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(directory), AppContext.APP_NAME);
            // The result of mkdirs is not checked; if the directory is missing, insert can fail
            // and the method then returns null.
            dir.mkdirs();
            values.put(MediaStore.MediaColumns.DATA, new File(dir, fileName).getAbsolutePath());
        }
        try {
            // An exception from insert is printed and turned into null; the resolver may also
            // return null by itself.
            return MyApplication.instance.getContentResolver().insert(collection, values);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Bitmap 压缩为 JPEG 输入流
     */
    public static InputStream bitmapToInputStream(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 JPEG; the whole encoded image is held in memory, once in the output buffer
        // and once in the copied array.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * 把输入流写入 uri, 写完关闭输入流
     */
    public static void write2File(Uri uri, InputStream in) {
        // in is closed even when there is nothing to write, so the caller hands over ownership of
        // the stream in every case.
        if (uri == null || in == null) {
            closeQuietly(in);
            return;
        }
        ContentResolver resolver = MyApplication.instance.getContentResolver();
        OutputStream out = null;
        try {
            out = resolver.openOutputStream(uri);
            // A null output stream returns early; the finally block still closes in.
            if (out == null) {
                return;
            }
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until the input reports end of stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // The partial output is closed before the entry is deleted and then set to null, so
            // the finally block does not close it a second time.
            closeQuietly(out);
            out = null;
            // Removes the half-written MediaStore row. The caller sees no error, because the
            // exception is only printed.
            resolver.delete(uri, null, null);
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    /**
     * Errors from close are swallowed, so cleanup in finally blocks cannot throw.
     */
    public static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
