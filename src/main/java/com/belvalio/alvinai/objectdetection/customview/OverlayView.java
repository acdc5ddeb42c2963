/*
 * A view that lets other code paint over it: each registered drawer is called with the canvas
 * after the view has drawn itself.
 */
package com.belvalio.alvinai.objectdetection.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;

public class OverlayView extends View {

    public interface OverlayDrawer {
        void drawOverlay(Canvas canvas);
    }

    /**
     * A HashSet keeps only one copy of a drawer added twice and runs drawers in no fixed order.
     */
    private final HashSet<OverlayDrawer> drawers = new HashSet<>();

    public OverlayView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public OverlayView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public OverlayView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public void addDrawer(OverlayDrawer drawer) {
        drawers.add(drawer);
    }

    @Override
    public synchronized void draw(Canvas canvas) {
        // Drawers run after super.draw, so their output sits on top of the view's own content.
        super.draw(canvas);

        for (OverlayDrawer drawer: drawers) {
            drawer.drawOverlay(canvas);
        }
    }
}
