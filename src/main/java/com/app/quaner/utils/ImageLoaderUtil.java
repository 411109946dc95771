/*
 * Shows a URL or local image in an ImageView through Universal Image Loader's singleton. The
 * singleton is initialised with the default configuration on first use, and every call shares one
 * lazily built set of display options.
 */
package com.app.quaner.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.quaner.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Universal Image Loader 显示图片
 */
public class ImageLoaderUtil {

    private static DisplayImageOptions options;

    private ImageLoaderUtil() {
    }

    /**
     * Built once and reused. Synchronized so that two first calls cannot build two sets. Images
     * are cached in memory and on disk, follow EXIF orientation and decode to RGB_565, two bytes
     * per pixel instead of four.
     */
    private static synchronized DisplayImageOptions getOptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return options;
    }

    /**
     * 显示网络/本地图片, ImageLoader 未初始化时先用默认配置初始化
     */
    public static void display(String url, ImageView imageView) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(MyApplication.instance.getApplicationContext()));
        }
        loader.displayImage(url, imageView, getOptions());
    }
}
