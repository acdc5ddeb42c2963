/*
 * A RecyclerView that scrolls toward its end whenever its adapter inserts items, and that draws a
 * crosshair at a pointer position set from outside. setAdapter moves one shared observer from the
 * old adapter to the new one. setPointerPosition stores the point and requests a redraw, which
 * onDraw turns into two crossing bars.
 */
package com.belvalio.alvinai.listeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalio.alvinai.R;

public class EditorMessageView extends RecyclerView {

    private final Paint pointerPaint = new Paint();

    /**
     * -1 in either coordinate hides the crosshair, and that is the starting state.
     */
    private float pointerX = -1;
    private float pointerY = -1;

    final AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            Adapter adapter = getAdapter();
            if (adapter != null) {
                // An insertion at any position scrolls the list toward its end.
                smoothScrollToPosition(adapter.getItemCount());
            }
        }
    };


    public EditorMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        pointerPaint.setStyle(Paint.Style.FILL);
        pointerPaint.setColor(context.getColor(R.color.pointer));
        pointerPaint.setAntiAlias(true);

        setHasFixedSize(true);
        addItemDecoration(new ListDividerDecoration(context));
    }

    public void setPointerPosition(float x, float y) {
        // Skips invalidate when the point is unchanged, which avoids needless redraws.
        if (pointerY != y || pointerX != x) {
            pointerX = x;
            pointerY = y;
            invalidate();
        }
    }

    public float getPointerX() {
        return pointerX;
    }

    public float getPointerY() {
        return pointerY;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (pointerX != -1 && pointerY != -1) {
            // Each bar is 60 by 12 pixels and centred on the point: at (100, 200) the horizontal
            // bar spans x 70 to 130 and y 194 to 206, and the vertical bar spans x 94 to 106 and y
            // 170 to 230.
            canvas.drawRect(pointerX - 30, pointerY - 6, pointerX + 30, pointerY + 6, pointerPaint);
            canvas.drawRect(pointerX - 6, pointerY - 30, pointerX + 6, pointerY + 30, pointerPaint);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        super.setAdapter(adapter);

        // Unregistering stops a replaced adapter from still scrolling this view.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
    }
}
