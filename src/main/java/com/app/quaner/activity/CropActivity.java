/*
 * Lets the user rotate, reset and crop an image given by the Uri in the "url" extra, and returns
 * the crop to the caller. The image is loaded into CropImageView with Glide. Confirming puts a 320
 * by 320 Bitmap in the "data" extra and finishes with RESULT_OK; cancelling finishes without
 * setting a result.
 */
package com.app.quaner.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.view.CropImageView;
import com.bumptech.glide.Glide;

import java.io.FileDescriptor;
import java.io.IOException;

public class CropActivity extends BaseActivity implements View.OnClickListener {

    private CropImageView cropImage;
    private ImageButton clockwise;
    private ImageButton counterclockwise;
    private TextView cropCancel;
    private TextView cropReduce;
    private TextView cropDone;
    private Uri url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs first so url is set before initView hands it to Glide.
        initData();
        initView();
    }

    protected void initData() {
        Intent intent = getIntent();
        url = intent.getParcelableExtra("url");
    }

    /**
     * Opens the Uri read-only through the content resolver and decodes the whole image at full
     * size. The descriptor is closed after decoding; an open failure comes back as IOException.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);

        parcelFileDescriptor.close();
        return image;
    }


    protected void initView() {
        cropImage = (CropImageView) findViewById(R.id.crop_image);
        cropCancel = (TextView) findViewById(R.id.crop_cancel);
        cropReduce = (TextView) findViewById(R.id.crop_reduce);
        cropDone = (TextView) findViewById(R.id.crop_done);
        clockwise = (ImageButton) findViewById(R.id.clockwise);
        counterclockwise = (ImageButton) findViewById(R.id.counterclockwise);

        cropCancel.setOnClickListener(this);
        cropReduce.setOnClickListener(this);
        cropDone.setOnClickListener(this);
        clockwise.setOnClickListener(this);
        counterclockwise.setOnClickListener(this);

        Glide.with(this).load(url).into(cropImage);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clockwise:
                cropImage.clockwiseRotate();
                break;
            case R.id.counterclockwise:
                cropImage.counterclockwiseRotate();
                break;
            case R.id.crop_cancel:
                // No result is set here, so the caller receives RESULT_CANCELED with no data.
                finish();
                break;
            case R.id.crop_reduce:
                //恢复默认状态
                cropImage.reset();
                break;
            case R.id.crop_done:

                // The crop is sent back as a Parcelable Bitmap inside the Intent rather than as a
                // file, so its size counts against the binder transaction limit.
                Bitmap bitmap = cropImage.getCropBitmap(320, 320, true);

                Intent intent = new Intent();
                intent.putExtra("data", bitmap);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

}
