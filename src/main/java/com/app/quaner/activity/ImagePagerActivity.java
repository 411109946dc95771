/*
 * Full-screen viewer for a single image whose URL arrives in the EXTRA_IMAGE_URL intent extra.
 * Universal Image Loader loads the image while a progress bar is shown. PhotoViewAttacher adds
 * zoom on top, and any tap on the photo closes the screen. If loading fails, a toast names the
 * cause, and an I/O error also closes the screen.
 */
package com.app.quaner.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.view.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImagePagerActivity extends BaseActivity {

    public static final String EXTRA_IMAGE_URL = "image_url";

    private PhotoViewAttacher mAttacher;
    private ImageView mImageView;
    private ProgressBar progressBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        mImageView = (ImageView) findViewById(R.id.image);
        progressBar = (ProgressBar) findViewById(R.id.loading);

        // The attacher wraps the view before loading starts, so the tap listener works even while
        // the image is still loading.
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float v, float v2) {
                finish();
            }
        });

        ImageLoader.getInstance().displayImage(url, mImageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                // Maps each failure type to a user message; only IO_ERROR also closes the page.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "下载错误,图片无法显示";
                        //加载出错时关闭当前页面
                        finish();
                        break;
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片太大无法显示";
                        break;
                    case UNKNOWN:
                        message = "未知的错误";
                        break;
                }
                // The toast is still shown after finish() in the IO_ERROR case, because finish()
                // does not stop this method.
                Toast.makeText(ImagePagerActivity.this, message, Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                // Runs after the loaded bitmap is placed in the view, so the attacher takes the
                // new image into account for zooming.
                mAttacher.update();
            }
        });
    }

}
