/*
 * Loads a local image file off the main thread and shows the progress bar meanwhile. The
 * background step reads only the size first, picks a power-of-two sample size, then decodes. The
 * result step runs on the main thread: it shows, caches and reports the bitmap, or shows a default
 * image when decoding failed.
 */
package com.app.quaner.im.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.app.quaner.R;
import com.app.quaner.im.ui.photoview.EasePhotoView;

/**
 * Decodes a local image in the background, scaled down to about width x height, shows it in the
 * photo view, caches it and hands it to the listener (null when it could not be decoded).
 */
public class EaseLoadLocalBigImgTask extends AsyncTask<Void, Void, Bitmap> {

    private final String path;
    private final EasePhotoView photoView;
    private final ProgressBar pb;
    private final int width;
    private final int height;
    private final PostListener listener;

    public EaseLoadLocalBigImgTask(Context context, String path, EasePhotoView photoView,
                                   ProgressBar pb, int width, int height, PostListener listener) {
        this.path = path;
        this.photoView = photoView;
        this.pb = pb;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (pb != null) {
            pb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // A zero or negative target size decodes at full size.
        if (width > 0 && height > 0) {
            // Doubles while halving once more still reaches the target on either side, e.g.
            // 4000x3000 to 1000x1000: 2, then 4 (4000/4 = 1000), stopping before 8 (500 and 375),
            // so about 1000x750.
            while (options.outWidth / (sampleSize * 2) >= width || options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        if (pb != null) {
            pb.setVisibility(View.GONE);
        }
        if (result != null) {
            // Only successful decodes are cached, under the file path.
            EaseImageCache.getInstance().put(path, result);
            photoView.setImageBitmap(result);
        } else {
            photoView.setImageResource(R.drawable.ease_default_image);
        }
        if (listener != null) {
            // The listener is told in both cases, with null after a failed decode.
            listener.post(result);
        }
    }

    public interface PostListener {
        void post(Bitmap bitmap);
    }
}
