/*
 * Switch view whose state changes only through openSwitch and closeSwitch, and each of them
 * redraws it. onMeasure supplies a default size for wrap_content, and onDraw paints the track in
 * the colour of the state with the thumb at the matching end.
 */
package com.app.quaner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap does not flip it: the click
 * listener decides, and calls openSwitch or closeSwitch (often only after the server agreed).
 */
public class MySwitchButton extends View {

    private static final int COLOR_OPEN = 0xFF2BA245;
    private static final int COLOR_CLOSE = 0xFFDDDDDD;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * Changed only by openSwitch and closeSwitch; being clickable does not toggle it.
     */
    private boolean open = false;

    public MySwitchButton(Context context) {
        this(context, null);
    }

    public MySwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clickable so that taps reach the click listener through View's default touch handling,
        // because the view has no touch code of its own.
        setClickable(true);
    }

    public void openSwitch() {
        open = true;
        invalidate();
    }

    public void closeSwitch() {
        open = false;
        invalidate();
    }

    public boolean isSwitchOpen() {
        return open;
    }

    /** wrap_content gets 50dp × 28dp. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the default unless the parent's spec forbids it. At density 2 the
        // default is 100 px: an EXACTLY 80 px spec gives 80, and an AT_MOST 120 px spec gives 100.
        int width = resolveSize((int) (50 * density + 0.5f), widthMeasureSpec);
        int height = resolveSize((int) (28 * density + 0.5f), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the inner height, so both ends of the track are full semicircles and the thumb
        // centre sits one radius in from either end.
        float radius = h / 2f;
        track.set(left, top, left + w, top + h);
        paint.setColor(open ? COLOR_OPEN : COLOR_CLOSE);
        canvas.drawRoundRect(track, radius, radius, paint);

        // The thumb radius is 8% of the height smaller than the track ends, which leaves a ring of
        // track colour around it. For h = 56 the inset is about 4.5 and the thumb radius about
        // 23.5.
        float inset = h * 0.08f;
        float thumbRadius = radius - inset;
        float cx = open ? left + w - radius : left + radius;
        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }
}
