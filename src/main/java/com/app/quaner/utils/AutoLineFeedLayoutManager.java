/*
 * Lays out RecyclerView items left to right in rows, and starts a new row when the next item would
 * pass the right padding edge. Each layout pass scraps every attached view and then places all
 * items again, starting at position 0. Auto-measure lets RecyclerView take its size from the
 * laid-out children, so a wrap_content height follows the rows.
 */
package com.app.quaner.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自动换行的 LayoutManager: 子项从左到右排列, 一行放不下时换到下一行
 */
public class AutoLineFeedLayoutManager extends RecyclerView.LayoutManager {

    public AutoLineFeedLayoutManager() {
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // 高度随内容(wrap_content)
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrapping first lets getViewForPosition hand back the same views during the rebuild,
        // instead of adding duplicates next to the old ones.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount == 0) {
            return;
        }
        int left = getPaddingLeft();
        // right is the inner right edge; x is the cursor within the current row, and lineHeight is
        // the tallest item placed in that row so far.
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Sizes include item decorations and margins, so an item 100px wide with 8px margins
            // on each side takes 116px of the row.
            int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // The x > left check keeps an item that is wider than the whole row on a row of its
            // own, instead of wrapping again and again. Example: with left 0, right 300 and x 250,
            // an 80px item moves down by lineHeight.
            if (x + width > right && x > left) {
                // 换行
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            // The margins are taken back out of the slot so that the decorated view sits inside
            // its margins.
            layoutDecorated(child, x + lp.leftMargin, y + lp.topMargin,
                    x + width - lp.rightMargin, y + height - lp.bottomMargin);
            x += width;
            lineHeight = Math.max(lineHeight, height);
        }
    }
}
