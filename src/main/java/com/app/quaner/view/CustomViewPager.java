/*
 * A ViewPager whose paging can be switched off and which leaves touches inside one chosen child
 * view to that child. The child is given directly or by id, and an id is resolved lazily on the
 * first intercept. The child's bounds are mapped into the pager's coordinates before being tested
 * against the touch point.
 */
package com.app.quaner.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private View childView;
    private int childId;
    private boolean forChannelDetail;

    // 是否可以滚动
    private boolean mScrollEnable = true;

    public CustomViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * 设置是否允许滑动翻页
     *
     * @param enable false 时不拦截也不处理触摸事件
     */
    public void setScrollEnable(boolean enable) {
        mScrollEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mScrollEnable) {
            return false;
        }
        // Looked up only while no child is cached; a childId of 0 means no child is set by id.
        if (childView == null&&childId!=0)
            childView = findViewById(childId);
        // Returning false lets the gesture reach the child instead of becoming a page swipe.
        if (childView != null && getChildRect(childView).contains((int) ev.getX(), (int) ev.getY())) {
            return false;
        } else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mScrollEnable) {
            return false;

        }
        return super.onTouchEvent(ev);
    }

    /**
     * Touch coordinates are relative to the pager, so the rectangle must be too. getHitRect gives
     * bounds in the child's parent's coordinates, while the other branch subtracts screen
     * positions. Example: a pager at screen (0, 200) and a 300x100 child at (40, 500) give
     * Rect(40, 300, 340, 400), so a touch at (100, 350) falls inside.
     */
    private Rect getChildRect(View child) {
        if (forChannelDetail) {
            Rect childRect = new Rect();
            child.getHitRect(childRect);
            return childRect;
        } else {
            final int[] loc = new int[2];
            getLocationOnScreen(loc);
            int[] location = new int[2];
            child.getLocationOnScreen(location);
            location[0] = location[0] - loc[0];
            location[1] = location[1] - loc[1];
            int left = location[0];
            int top = location[1];
            int right = left + child.getWidth();
            int bottom = top + child.getHeight();
            return new Rect(left, top, right, bottom);
        }
    }


    @Override
    public boolean arrowScroll(int direction) {
        return super.arrowScroll(direction);
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public void setChild(View child){
        childView=child;
    }

    public void setForChannelDetail(boolean forChannelDetail) {
        this.forChannelDetail = forChannelDetail;
    }
}
