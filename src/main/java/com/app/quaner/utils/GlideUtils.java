/*
 * Loads images into ImageViews with Glide, center-cropping them and rounding their corners by 3dp,
 * and grabs a frame from a video. Every load checks canLoad first, so no request starts for a
 * finishing or destroyed Activity, which Glide.with would reject. GlideRoundTransform is the
 * shared transformation. Its equals, hashCode and disk cache key all depend only on the radius in
 * pixels, so Glide can cache and reuse results for each radius.
 */
package com.app.quaner.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * Glide 加载图片
 */
public class GlideUtils {

    /**
     * 圆角半径(dp)
     */
    private static final int ROUND_RADIUS = 3;

    private GlideUtils() {
    }

    private static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        // Contexts that are not Activities, such as the application context, are always allowed.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /**
     * 加载网络图片, 圆角 3dp
     */
    public static void glideRound3(Context context, String url, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        // Each call creates a new transform, but transforms with the same radius compare equal, so
        // cached results still match.
        Glide.with(context).load(url).transform(new GlideRoundTransform(context, ROUND_RADIUS)).into(imageView);
    }

    /**
     * 加载资源图片, 圆角 3dp
     */
    public static void glideRound3(Context context, int resId, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(resId).transform(new GlideRoundTransform(context, ROUND_RADIUS)).into(imageView);
    }

    /**
     * 加载网络图片作为 View 的背景(圆角 3dp), 前景图由调用者另设
     */
    public static void glideRound3ToBg(Context context, String url, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(url).transform(new GlideRoundTransform(context, ROUND_RADIUS))
                .into(new CustomViewTarget<ImageView, Drawable>(imageView) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        getView().setBackground(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        getView().setBackground(errorDrawable);
                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {
                        getView().setBackground(placeholder);
                    }
                });
    }

    /**
     * 取视频(网络地址或本地路径)第一帧, 失败返回 null
     */
    public static Bitmap getNetVideoBitmap(String videoUrl) {
        // Runs synchronously and decodes a frame, so calling it on the main thread blocks that
        // thread, above all for network URLs.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // http and https URLs use the overload with a header map, for remote sources. Anything
            // else is read as a local path. A null url throws inside the try, so it also returns
            // null.
            if (videoUrl.startsWith("http")) {
                retriever.setDataSource(videoUrl, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoUrl);
            }
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Errors from release are ignored, so they cannot replace the returned frame or
                // null.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 居中裁剪后画圆角, radius 单位 dp
     */
    public static class GlideRoundTransform extends BitmapTransformation {

        /**
         * A unique id string, mixed into the hash and the disk cache key so that this
         * transformation's results never share keys with other transformations.
         */
        private static final String ID = "com.app.quaner.utils.GlideUtils.GlideRoundTransform";

        /**
         * Radius in pixels, not dp: 3dp at density 3.0 gives 9px.
         */
        private final float radius;

        public GlideRoundTransform(Context context, int dp) {
            this.radius = context.getResources().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // centerCrop scales and crops to outWidth x outHeight, and it may return the input
            // itself when that already has the right size.
            Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
            // Glide's pool hands back a cleared bitmap, so the corners outside the rounded rect
            // stay transparent; setHasAlpha keeps that transparency.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            result.setHasAlpha(true);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The CLAMP shader paints the cropped image through the rounded shape, so only pixels
            // inside the round rect are drawn.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            RectF rect = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
            // Detaches the canvas from the result bitmap before that bitmap is returned.
            canvas.setBitmap(null);
            // Only the intermediate bitmap made by centerCrop goes back to the pool; toTransform
            // is not released here.
            if (source != toTransform) {
                pool.put(source);
            }
            return result;
        }

        @Override
        public boolean equals(Object o) {
            // Equality uses the radius alone, matching hashCode and the disk key, so two instances
            // with the same pixel radius share cache entries.
            return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() * 31 + Float.floatToIntBits(radius);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The key bytes are ID followed by the radius as text; a radius of 9 adds "9.0".
            messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
        }
    }
}
