/*
 * Letter index strip. A touch position maps linearly to one of 27 letters. A change of letter
 * updates the overlay TextView in the activity content and moves the ListView through the
 * letter-to-position map. onDraw paints each letter centred in an equal row and highlights the
 * touched one. Without init, setListView and setAlphaIndexer, touches only change the highlight.
 * Lifting or cancelling the touch clears the highlight and hides the overlay.
 */
package com.app.quaner.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Vertical "#, A–Z" index beside a contact list. Touching or dragging over a letter shows it large
 * in the middle of the screen and scrolls the list to the first contact of that letter (positions
 * from setAlphaIndexer, which do not count the list's header views).
 */
public class QuickAlphabeticBar extends View {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private static final String OVERLAY_TAG = "QuickAlphabeticBar.overlay";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HashMap<String, Integer> alphaIndexer;
    private ListView listView;
    private TextView overlay;
    /**
     * Index into LETTERS of the letter under the finger, or -1 when the strip is not touched. It
     * is compared on every move, so the list jumps only when the letter changes.
     */
    private int choose = -1;

    public QuickAlphabeticBar(Context context) {
        this(context, null);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /**
     * Adds the big letter shown while touching, centred over the activity's content. A letter view
     * already added to the activity is reused.
     */
    public void init(Activity activity) {
        // When called more than once, it keeps the overlay it already found or built.
        if (overlay != null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // A bar built again for the same screen (fragment view recreated) shares the letter view.
        View existing = content.findViewWithTag(OVERLAY_TAG);
        if (existing instanceof TextView) {
            overlay = (TextView) existing;
            return;
        }
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                getResources().getDisplayMetrics());
        overlay = new TextView(activity);
        overlay.setGravity(Gravity.CENTER);
        overlay.setTextColor(Color.WHITE);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        overlay.setBackgroundColor(0x99000000);
        overlay.setVisibility(View.GONE);
        overlay.setTag(OVERLAY_TAG);
        // android.R.id.content is a FrameLayout, so FrameLayout params with CENTER gravity put the
        // square in the middle of the content area.
        content.addView(overlay, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /** First list position (header views not counted) of each letter. */
    public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
        // Kept by reference. Keys have to equal the strings in LETTERS ("#", "A" to "Z") for a
        // letter to scroll the list.
        this.alphaIndexer = alphaIndexer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return false;
        }
        // The y position inside the padding is scaled to 27 equal rows. With 540 px of inner
        // height each row is 20 px, so y = 45 below the top padding gives index 2, "B". Touches
        // above or below the strip are clamped to "#" or "Z".
        int index = (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // getAction is not masked, so a second finger's pointer events fall to default and are
        // consumed with no effect.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != choose) {
                    choose = index;
                    select(LETTERS[index]);
                    invalidate();
                }
                // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(View.GONE);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void select(String letter) {
        if (overlay != null) {
            overlay.setText(letter);
            overlay.setVisibility(View.VISIBLE);
        }
        if (listView != null && alphaIndexer != null) {
            Integer position = alphaIndexer.get(letter);
            if (position != null) {
                // Header views come before the data rows in the ListView, so their count is added
                // to the map's position. A letter missing from the map leaves the list where it
                // is.
                listView.setSelection(position + listView.getHeaderViewsCount());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        float cell = (float) height / LETTERS.length;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // fm.top is negative, so (cell - bottom - top) / 2 is the baseline that puts the middle of
        // the glyph box at the middle of the cell.
        float baselineOffset = (cell - fm.bottom - fm.top) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean selected = i == choose;
            paint.setColor(selected ? 0xFF2BA245 : 0xFF666666);
            paint.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(LETTERS[i], x, getPaddingTop() + cell * i + baselineOffset, paint);
        }
    }
}
