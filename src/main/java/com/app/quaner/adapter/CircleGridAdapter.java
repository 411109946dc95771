/*
 * Fills one grid cell per media URL inside a parent list row, drawn either as a video thumbnail or
 * as an image, and opens a viewer activity on tap. Frame fetches and size lookups finish
 * asynchronously and store their results in static caches shared by every instance. The handler
 * then asks the parent adapter to redraw, so this grid's getView runs again and finds the cached
 * value. Call setVideos before the grid is shown, since getView picks its branch from that flag on
 * every call.
 */
package com.app.quaner.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.activity.ImageViewActivity;
import com.app.quaner.im.ui.EaseShowVideoActivity;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CircleGridAdapter extends SetBaseAdapter<String> {

    /**
     * Keyed by the processed URL; holds the fitted single-image size as "width|height" in pixels,
     * for example "825|550".
     */
    private static HashMap<String, String> imgs = new HashMap<>();
    /**
     * URLs whose video frame fetch has started; entries are only added, never removed, so each URL
     * is fetched at most once per process.
     */
    private static ArrayList<String> voide_img_loading = new ArrayList<>();
    /**
     * Maps the unprocessed video URL to the bitmap returned by GlideUtils.getNetVideoBitmap.
     */
    private static HashMap<String, Bitmap> video_imgs = new HashMap<>();
    private int maxWidth = 0;
    private boolean videos;
    private final SetBaseAdapter parentAdapter;

    /**
     * Bound to the looper of the thread that creates the adapter; any message it receives,
     * whatever its what value, makes the parent adapter redraw its rows.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parentAdapter.notifyDataSetChanged();
        }
    };
    private int screenWidth;
    private final int maxHeight;

    public CircleGridAdapter(Context context, List<String> list, SetBaseAdapter parentAdapter) {
        super(context, list);
        this.parentAdapter = parentAdapter;

        // maxWidth caps a single image's width. maxHeight is the screen width less dip2px(385 +
        // 15); when that amount exceeds the screen width, maxHeight is zero or below and the
        // height cap in onResourceReady is skipped.
        screenWidth = CommonUtils.getScreenWidth((BaseActivity) mContext);
        maxWidth = screenWidth - CommonUtils.dip2px((BaseActivity) mContext, 65 + 20);

        maxHeight = screenWidth - CommonUtils.dip2px((BaseActivity) mContext, 385 + 15);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        RelativeLayout.LayoutParams lp = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_grid_circle, null);
            viewHolder = new ViewHolder();
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.video = (ImageView) convertView.findViewById(R.id.video);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.video.setVisibility(View.GONE);
        final String picUrl = mList.get(position);
        // Each video URL is in one of three states: thumbnail cached, fetch running, or fetch not
        // yet started.
        if (videos) {
            viewHolder.video.setVisibility(View.VISIBLE);
            if (video_imgs.containsKey(picUrl)) {
                Bitmap bitmap = video_imgs.get(picUrl);
                // Thumbnails are at most 272 px wide and keep their aspect ratio: a 544x300 frame
                // becomes 272x150, while a 200x100 frame keeps its size.
                float width = 272;
                float height = bitmap.getHeight();
                Log.e("asd", bitmap.getWidth() + "|" + bitmap.getHeight());
                if (bitmap.getWidth() > width) {
                    height = bitmap.getHeight() * (width / bitmap.getWidth());
                } else {
                    width = bitmap.getWidth();
                }
                viewHolder.ivPic.setLayoutParams(new RelativeLayout.LayoutParams((int) width, (int) height));
                viewHolder.ivPic.setImageBitmap(bitmap);
                viewHolder.ivPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, EaseShowVideoActivity.class);
                        intent.putExtra("remotepath", CommonUtils.dealUrl(picUrl));
                        mContext.startActivity(intent);
                    }
                });
            } else if (voide_img_loading.indexOf(picUrl) == -1) {
                voide_img_loading.add(picUrl);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = GlideUtils.getNetVideoBitmap(CommonUtils.dealUrl(picUrl));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                video_imgs.put(picUrl, bitmap);
                                handler.sendEmptyMessageDelayed(1, 200);
                            }
                        });
                    }
                }).start();
            } else {
                // Fetch still running: a square of half maxWidth is reserved until the thumbnail
                // arrives.
                viewHolder.ivPic.setLayoutParams(new RelativeLayout.LayoutParams(maxWidth / 2, maxWidth / 2));
            }
        } else {
            if (!CommonUtils.isEmpty(picUrl)) {
                Glide.with(mContext).load(CommonUtils.dealUrl(picUrl)).into(viewHolder.ivPic);
                if (mList.size() == 1) {
                    // A size cached by an earlier load is applied directly. Otherwise the cell
                    // stays 0x0 until the bitmap's size is known.
                    if (imgs.containsKey(CommonUtils.dealUrl(picUrl))) {
                        String[] split = imgs.get(CommonUtils.dealUrl(picUrl)).split("\\|");
                        int i = Integer.parseInt(split[0]);
                        int i1 = Integer.parseInt(split[1]);
                        lp = new RelativeLayout.LayoutParams(i, i1);
                    } else {
                        lp = new RelativeLayout.LayoutParams(0, 0);
                        Glide.with(mContext).asBitmap().load(CommonUtils.dealUrl(picUrl)).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // The bitmap is scaled to fit maxWidth, then maxHeight, keeping
                                // its aspect ratio. With maxWidth 825, a 1650x1100 bitmap becomes
                                // 825x550; with a maxHeight of 500 it would then become 750x500.
                                float width = resource.getWidth();
                                float height = resource.getHeight();
                                if (width > maxWidth) {
                                    float scale = maxWidth / width;
                                    height *= scale;
                                    width = maxWidth;
                                }
                                if (maxHeight > 0 && height > maxHeight) {
                                    float scale = maxHeight / height;
                                    width *= scale;
                                    height = maxHeight;
                                }

                                // A zero-width result, or a size already cached by another
                                // callback, stores nothing and triggers no redraw.
                                if (width == 0) {
                                    return;
                                }
                                if (imgs.containsKey(CommonUtils.dealUrl(picUrl))) {
                                    return;
                                }
                                imgs.put(CommonUtils.dealUrl(picUrl), ((int) width) + "|" + ((int) height));
                                handler.sendEmptyMessageDelayed(1, 200);
                            }
                        });
                    }
                } else if (mList.size() >= 2) {
                    // Two or more images share a three-column layout, and each cell is a square of
                    // (screen width minus dip2px(85)) / 3.
                    lp = new RelativeLayout.LayoutParams((screenWidth - CommonUtils.dip2px((BaseActivity) mContext, 85)) / 3,
                            (screenWidth - CommonUtils.dip2px((BaseActivity) mContext, 85)) / 3);
                }
                if (lp == null) {
                    return convertView;
                }
                viewHolder.ivPic.setLayoutParams(lp);
                viewHolder.ivPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImageViewActivity.class);
                        // The viewer gets the whole URL list and the tapped index.
                        intent.putExtra(ImageViewActivity.KEY_DATA, (ArrayList) mList);
                        intent.putExtra(ImageViewActivity.KEY_INDEX, position);
                        mContext.startActivity(intent);
                    }
                });

            }
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivPic;
        public ImageView video;
    }

    public void setVideos(boolean videos) {
        this.videos = videos;
    }
}
