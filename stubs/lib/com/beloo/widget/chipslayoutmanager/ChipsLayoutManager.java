/*
 * Stand-in for ChipsLayoutManager (com.beloo.widget:ChipsLayoutManager), which no package registry
 * serves. A small working replacement, own code: a RecyclerView layout manager that lays the items
 * out left to right in rows, starting a new row when the next item does not fit the width or the
 * row already holds the maximum number of items. Only horizontal rows are laid out (the app asks
 * for nothing else), and with scrolling off every item is laid out at once. Only the members the
 * app calls.
 */
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    /** Rows run left to right (the only orientation laid out here). */
    public static final int HORIZONTAL = 1;

    private int maxViewsInRow = Integer.MAX_VALUE;
    private int childGravity;
    private int orientation = HORIZONTAL;
    private boolean scrollingEnabled = true;
    private int scrollOffset = 0;
    private int contentHeight = 0;

    private ChipsLayoutManager() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {

        private final ChipsLayoutManager manager = new ChipsLayoutManager();

        private Builder() {
        }

        public Builder setMaxViewsInRow(int maxViewsInRow) {
            manager.maxViewsInRow = maxViewsInRow > 0 ? maxViewsInRow : Integer.MAX_VALUE;
            return this;
        }

        /** Vertical place of a smaller child in its row; kept only, children sit at the row top. */
        public Builder setChildGravity(int childGravity) {
            manager.childGravity = childGravity;
            return this;
        }

        public Builder setOrientation(int orientation) {
            manager.orientation = orientation;
            return this;
        }

        public Builder setScrollingEnabled(boolean scrollingEnabled) {
            manager.scrollingEnabled = scrollingEnabled;
            return this;
        }

        public ChipsLayoutManager build() {
            return manager;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop() - scrollOffset;
        int rowHeight = 0;
        int inRow = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            boolean full = inRow >= maxViewsInRow || (inRow > 0 && right > left && x + w > right);
            if (full) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
                inRow = 0;
            }
            layoutDecoratedWithMargins(child, x, y, x + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
            inRow++;
        }
        contentHeight = y + rowHeight + scrollOffset - getPaddingTop();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && contentHeight > getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, contentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
        int target = Math.max(0, Math.min(max, scrollOffset + dy));
        int moved = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-moved);
        return moved;
    }
}
