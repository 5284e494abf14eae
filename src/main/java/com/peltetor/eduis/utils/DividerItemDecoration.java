/*
 * Reserves room for and draws a horizontal divider above list rows, and below the last row when
 * asked. getItemOffsets leaves gaps of the divider's intrinsic height. onDraw paints the divider
 * into those same gaps for each child on screen, spanning the list's width inside its padding.
 * Both methods do nothing when no drawable is available.
 */
package com.peltetor.eduis.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider between the rows of a vertical list, and optionally before the first and after
 * the last row. With no divider given, the theme's list divider is used.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;

    public DividerItemDecoration(Context context, Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        if (divider == null) {
            // Reads the single listDivider attribute and recycles the TypedArray at once. A theme
            // without one leaves the divider null, which both methods check.
            TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            divider = attributes.getDrawable(0);
            attributes.recycle();
        }
        this.divider = divider;
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed can report NO_POSITION; it then gets no extra space.
        int position = parent.getChildAdapterPosition(view);
        if (divider == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        int height = divider.getIntrinsicHeight();
        // With a height of 2, position 0 gets a top gap of 0 unless showFirstDivider is set, and
        // position 3 gets 2.
        outRect.top = position > 0 || showFirstDivider ? height : 0;
        // The last row comes from the state's count. With 5 items, position 4 gets a bottom gap of
        // 2 when showLastDivider is set.
        outRect.bottom = showLastDivider && position == state.getItemCount() - 1 ? height : 0;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // The divider spans only the area inside the list's left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = divider.getIntrinsicHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > 0 || showFirstDivider) {
                // Fills the gap reserved above the child, from its top minus the height up to its
                // top.
                divider.setBounds(left, child.getTop() - height, right, child.getTop());
                divider.draw(canvas);
            }
            if (showLastDivider && position == state.getItemCount() - 1) {
                // Fills the gap reserved below the last row.
                divider.setBounds(left, child.getBottom(), right, child.getBottom() + height);
                divider.draw(canvas);
            }
        }
    }
}
