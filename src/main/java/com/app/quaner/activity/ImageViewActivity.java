/*
 * Shows a swipeable, full-screen gallery of image URLs passed in intent extras, starting at a
 * requested position. It can also let the user delete the current image and hand the remaining
 * list back as the activity result. getData builds one zoomable ImageView per URL before initView
 * gives that list to the pager adapter, so the call order in onCreate matters. selectIndex follows
 * the pager listener and is the position the delete action removes. A static reference to the live
 * instance lets other code close the viewer through over().
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.adapter.ViewImageAdapter;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.view.photoview.PhotoViewAttacher;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends BaseActivity{
    /**
     * Extras: KEY_INDEX is the starting page, KEY_DATA is the list of URL strings and
     * KEY_NEEDELETE enables deleting; KEY_RESULE carries the trimmed list back to the caller.
     */
    public static String KEY_INDEX = "key_ImageViewActivity_index";
    public static String KEY_DATA = "key_ImageViewActivity_data";
    public static String KEY_NEEDELETE = "key_ImageViewActivity_delete";
    public static final String KEY_RESULE = "key_ImageViewActivity_result";
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.tv_index)
    private TextView tvIndex;
    private List<View> viewList = new ArrayList<View>();
    private ViewImageAdapter adapter;
    private ArrayList<String> dataList = new ArrayList<String>();
    private int index;
    /**
     * Starts at 0 and changes only in onPageSelected; the delete handler removes this position
     * from both lists.
     */
    private int selectIndex = 0;
    /**
     * Set in onCreate and cleared in onDestroy, so over() only reaches a live instance; with
     * several instances open it holds the most recently created one.
     */
    private static ImageViewActivity activity;
    private boolean needDelete = false;

    /**
     * Closes the open viewer without needing a reference to it; does nothing when none is alive.
     */
    public static void over(){
        if (activity != null){
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        initView();
        activity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    /**
     * Builds viewList in the same order as dataList, so position i in both refers to the same
     * image. If KEY_DATA is absent, dataList becomes null and the pager gets an empty view list.
     */
    private void getData() {
        index = getIntent().getIntExtra(KEY_INDEX, 0);
        dataList = getIntent().getStringArrayListExtra(KEY_DATA);
        if (dataList != null){
            // One params object is shared by every image: screen width by full parent height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtils.getScreenWidth(this),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            for (String str : dataList){
                final ImageView image = new ImageView(this);
                image.setLayoutParams(params);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                // The attacher adds zoom and pan; a single tap on the photo closes the viewer.
                final PhotoViewAttacher pAttacher = new PhotoViewAttacher(image);
                pAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View arg0, float arg1, float arg2) {
                        finish();
                    }
                });
                // Loading is asynchronous, so update() runs once the bitmap arrives and lets the
                // attacher recompute its layout for the real image size.
                ImageLoader.getInstance().displayImage(CommonUtils.dealUrl(str), image, new SimpleImageLoadingListener(){

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        pAttacher.update();
                    }

                });
                viewList.add(image);
            }
        }
    }
    private void initView() {
        setStatusBarTintResource(R.drawable.bg_banner);
        addBack(R.id.rl_back);
        setTitle("图片浏览");
        adapter = new ViewImageAdapter(viewList);
        viewPager.setAdapter(adapter);
        needDelete = getIntent().getBooleanExtra(KEY_NEEDELETE, false);
        if (needDelete){
            setRightTextClickListener("删除", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the same position from the pager, viewList and dataList so they stay
                    // aligned, returns the rest as RESULT_OK and closes. Example: three URLs on
                    // page 2 (selectIndex 1) return the first and third.
                    viewPager.removeView(viewList.get(selectIndex));
                    viewList.remove(selectIndex);
                    dataList.remove(selectIndex);
                    adapter.notifyDataSetChanged();
                    Intent data = new Intent();
                    data.putExtra(KEY_RESULE, dataList);
                    setResult(RESULT_OK,data);
                    finish();
                }
            });
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                selectIndex = i;
                // Labels are 1-based: page 0 of 5 shows "1 / 5".
                tvIndex.setText(i + 1 +" / " + viewList.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The label is also set directly here so it is correct before any swipe.
        viewPager.setCurrentItem(index);
        tvIndex.setText(index + 1 +" / " + viewList.size());
    }
}
