/*
 * getItemOffsets reserves a strip of the divider's intrinsic width on each item's right and of its
 * intrinsic height at its bottom, and onDraw paints the divider into exactly those strips for
 * every attached child. Until setDrawable gives a divider, the offsets are empty and nothing is
 * drawn.
 */
package com.cyrolia.spruchfeder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divides the cells of a grid on both axes: each cell gets the divider along its right and its
 * bottom edge, as wide and as high as the drawable's intrinsic size.
 */
public class DividerTableItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    /**
     * Reused for every child, so drawing a frame allocates no rectangles.
     */
    private final Rect bounds = new Rect();

    /**
     * Draws nothing until setDrawable gives the divider.
     */
    public DividerTableItemDecoration(Context context) {
    }

    public void setDrawable(Drawable drawable) {
        divider = drawable;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // These bounds include the offsets reserved in getItemOffsets, so their right and
            // bottom edges fall on the strips; the translation is added so the dividers follow a
            // child moved by an item animation.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            bounds.offset(Math.round(child.getTranslationX()), Math.round(child.getTranslationY()));
            // The vertical strip spans the cell's full height; with bounds.right 300 and an
            // intrinsic width of 2 it covers x 298 to 300.
            divider.setBounds(bounds.right - divider.getIntrinsicWidth(), bounds.top, bounds.right, bounds.bottom);
            divider.draw(c);
            // The horizontal strip spans the full width, so it also fills the corner under the
            // vertical strip.
            divider.setBounds(bounds.left, bounds.bottom - divider.getIntrinsicHeight(), bounds.right, bounds.bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            outRect.setEmpty();
            return;
        }
        outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
    }
}
