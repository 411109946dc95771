package com.app.quaner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows an image under a square crop frame centred in the view. The image always covers the
 * frame; the user drags it to choose the part inside, and can turn it by quarter turns.
 * getCropBitmap returns what lies inside the frame.
 */
public class CropImageView extends ImageView {

    /** Image placement before the user's drag: rotated, scaled to cover the frame, centred. */
    private Matrix baseMatrix;
    /** The user's drag, applied after baseMatrix. */
    private Matrix userMatrix;
    private Matrix drawMatrix;
    private RectF frame;
    private Paint maskPaint;
    private Paint framePaint;
    private Path maskPath;
    private int rotation = 0;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseMatrix = new Matrix();
        userMatrix = new Matrix();
        drawMatrix = new Matrix();
        frame = new RectF();
        maskPath = new Path();
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(0x99000000);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        super.setScaleType(ScaleType.MATRIX);
        updatePlacement();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called from ImageView's own constructor too, before the fields exist.
        if (userMatrix != null) {
            userMatrix.reset();
            updatePlacement();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w, h) - 40 * getResources().getDisplayMetrics().density;
        if (side <= 0) {
            side = Math.min(w, h);
        }
        frame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, w, h, Path.Direction.CW);
        maskPath.addRect(frame, Path.Direction.CW);
        userMatrix.reset();
        updatePlacement();
    }

    /** Turns the image a quarter turn clockwise; the drag is reset. */
    public void clockwiseRotate() {
        rotation = (rotation + 90) % 360;
        userMatrix.reset();
        updatePlacement();
    }

    /** Turns the image a quarter turn counterclockwise; the drag is reset. */
    public void counterclockwiseRotate() {
        rotation = (rotation + 270) % 360;
        userMatrix.reset();
        updatePlacement();
    }

    /** Back to the image as loaded: no rotation, centred in the frame. */
    public void reset() {
        rotation = 0;
        userMatrix.reset();
        updatePlacement();
    }

    /**
     * The part of the image inside the crop frame, scaled to width × height.
     *
     * @param filter whether to smooth the image while scaling it
     * @return null while no image is shown or the view has not been laid out
     */
    public Bitmap getCropBitmap(int width, int height, boolean filter) {
        Drawable d = getDrawable();
        if (d == null || frame.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(width / frame.width(), height / frame.height());
        canvas.translate(-frame.left, -frame.top);
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(filter);
            Bitmap src = ((BitmapDrawable) d).getBitmap();
            // A BitmapDrawable may be drawn at a size other than its bitmap's (density).
            Matrix m = new Matrix();
            m.setScale((float) d.getIntrinsicWidth() / src.getWidth(), (float) d.getIntrinsicHeight() / src.getHeight());
            m.postConcat(drawMatrix);
            canvas.drawBitmap(src, m, paint);
        } else {
            canvas.concat(drawMatrix);
            d.draw(canvas);
        }
        return out;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                userMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                updatePlacement();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!frame.isEmpty()) {
            canvas.drawPath(maskPath, maskPaint);
            canvas.drawRect(frame, framePaint);
        }
    }

    /**
     * Recomputes the base placement, keeps the dragged image covering the frame and applies the
     * result to the view.
     */
    private void updatePlacement() {
        Drawable d = getDrawable();
        if (d == null || frame.isEmpty()) {
            return;
        }
        float dw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : frame.width();
        float dh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : frame.height();
        if (d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            d.setBounds(0, 0, (int) dw, (int) dh);
        }
        boolean turned = rotation % 180 != 0;
        float rw = turned ? dh : dw;
        float rh = turned ? dw : dh;
        float scale = Math.max(frame.width() / rw, frame.height() / rh);
        baseMatrix.reset();
        baseMatrix.postTranslate(-dw / 2f, -dh / 2f);
        baseMatrix.postRotate(rotation);
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate(frame.centerX(), frame.centerY());

        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        // Pull the image back where a drag left part of the frame uncovered.
        RectF shown = new RectF(0, 0, dw, dh);
        drawMatrix.mapRect(shown);
        float dx = 0;
        float dy = 0;
        if (shown.left > frame.left) {
            dx = frame.left - shown.left;
        } else if (shown.right < frame.right) {
            dx = frame.right - shown.right;
        }
        if (shown.top > frame.top) {
            dy = frame.top - shown.top;
        } else if (shown.bottom < frame.bottom) {
            dy = frame.bottom - shown.bottom;
        }
        if (dx != 0 || dy != 0) {
            userMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
        invalidate();
    }
}
