/*
 * Keeps decoded chat bitmaps in one shared LRU cache keyed by path and bounded by bitmap bytes.
 */
package com.app.quaner.im.ui;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded chat images by file path, limited to an eighth of the heap.
 */
public class EaseImageCache {

    private static EaseImageCache imageCache;

    private final LruCache<String, Bitmap> cache;

    private EaseImageCache() {
        // An eighth of the maximum heap in bytes, e.g. 32 MB of a 256 MB heap; min keeps the int
        // cast in range.
        int maxSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Bytes per row times rows, so the size matches the byte budget.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static synchronized EaseImageCache getInstance() {
        if (imageCache == null) {
            imageCache = new EaseImageCache();
        }
        return imageCache;
    }

    /** The cached bitmap, or null. */
    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    public Bitmap put(String key, Bitmap bitmap) {
        // A null key or bitmap is ignored and yields null.
        if (key == null || bitmap == null) {
            return null;
        }
        return cache.put(key, bitmap);
    }
}
