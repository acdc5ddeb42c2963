/*
 * An item decoration that reserves space under list items and paints a divider drawable into that
 * space. getItemOffsets adds the drawable's intrinsic height below every item. onDraw paints the
 * drawable across the list's width, inset to the padding when the list clips to it, at the bottom
 * of each visible child except the last.
 */
package com.belvalio.alvinai.listeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvalio.alvinai.R;

import java.util.Objects;

class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    private final Rect dividerBounds = new Rect();


    ListDividerDecoration(Context context) {
        this(ContextCompat.getDrawable(context, R.drawable.message_list_divider));
    }

    ListDividerDecoration(Drawable divider) {
        this.divider = divider;
        // Throws NullPointerException for a null drawable, for example when the resource lookup
        // returns none.
        Objects.requireNonNull(divider);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item also gets this space, although onDraw paints no divider under it.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With fewer than two children there is no gap between items, so nothing is drawn.
        if (parent.getLayoutManager() == null || parent.getChildCount() < 2) {
            return;
        }
        // save and restore keep the padding clip from affecting later drawing on this canvas.
        c.save();
        int left = 0;
        int right = parent.getWidth();

        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right -= parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        }

        // One less than the child count, so the last visible child gets no divider.
        final int childCount = parent.getChildCount() - 1;
        final int dividerHeight = divider.getIntrinsicHeight();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, dividerBounds);

            // Adding translationY keeps the divider with an item while it animates. The divider
            // fills the bottom dividerHeight pixels of the bounds.
            final int bottom = dividerBounds.bottom + Math.round(child.getTranslationY());
            // For a bounds bottom of 300, a translationY of 10.4 and a 2-pixel divider, bottom
            // becomes 310 and top becomes 308.
            final int top = bottom - dividerHeight;

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        c.restore();
    }
}
