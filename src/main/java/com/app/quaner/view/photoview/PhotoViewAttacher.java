package com.app.quaner.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Reports single taps on an ImageView's picture: OnPhotoTapListener gets the view and the tap's
 * place within the displayed picture as fractions (0..1) of its width and height. A tap outside
 * the picture is reported with fractions of the whole view. No zooming.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private final RectF displayRect = new RectF();
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
        imageView.setOnTouchListener(this);
        imageView.setClickable(true);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    /**
     * Call when the picture shown in the view changed (e.g. once it finished loading), so taps
     * are measured against the new picture.
     */
    public void update() {
        updateDisplayRect();
        imageView.invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        if (photoTapListener == null) {
            return;
        }
        updateDisplayRect();
        if (!displayRect.isEmpty() && displayRect.contains(x, y)) {
            photoTapListener.onPhotoTap(imageView, (x - displayRect.left) / displayRect.width(),
                    (y - displayRect.top) / displayRect.height());
        } else {
            int w = Math.max(1, imageView.getWidth());
            int h = Math.max(1, imageView.getHeight());
            photoTapListener.onPhotoTap(imageView, x / w, y / h);
        }
    }

    /** Where the picture is drawn, in view coordinates. */
    private void updateDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            displayRect.setEmpty();
            return;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // FIT_XY stretches the picture over the whole content area (the image matrix stays
        // identity there).
        if (displayRect.isEmpty() || imageView.getScaleType() == ImageView.ScaleType.FIT_XY) {
            displayRect.set(0, 0, imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight(),
                    imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom());
        } else {
            Matrix matrix = imageView.getImageMatrix();
            matrix.mapRect(displayRect);
        }
        displayRect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
    }

    public interface OnPhotoTapListener {
        /**
         * @param x where the tap was, as a fraction of the picture's width
         * @param y where the tap was, as a fraction of the picture's height
         */
        void onPhotoTap(View view, float x, float y);
    }
}
