/*
 * Robolectric tests that measure AutoFitTextureView with exact sizes before and after an aspect
 * ratio is set, and check which drawers OverlayView runs on draw.
 */
package com.belvalio.alvinai.objectdetection.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest
{
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Both specs are EXACTLY, so any smaller measured size comes from the view's own measuring.
     */
    static void measure(View view, int width, int height)
    {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    @Test
    public void textureViewFitsItsAspectRatio()
    {
        AutoFitTextureView view = new AutoFitTextureView(context, null);
        measure(view, 1080, 1920);
        assertEquals(1920, view.getMeasuredHeight());
        view.setAspectRatio(4, 3);
        // 4:3 in 1080×1920: the width limits, so the height is 1080 × 3 / 4 = 810.
        measure(view, 1080, 1920);
        assertEquals(1080, view.getMeasuredWidth());
        assertEquals(810, view.getMeasuredHeight());
        // 2000×600 is wider than 4:3, so the height limits and the width is 600 × 4 / 3 = 800.
        measure(view, 2000, 600);
        assertEquals(800, view.getMeasuredWidth());
        assertEquals(600, view.getMeasuredHeight());
        assertThrows(IllegalArgumentException.class, () -> view.setAspectRatio(-4, 3));
    }

    @Test
    public void overlayDrawsEachDrawerOnce()
    {
        OverlayView overlay = new OverlayView(context, null);
        List<String> drawn = new ArrayList<>();
        OverlayView.OverlayDrawer boxes = canvas -> drawn.add("boxes");
        overlay.addDrawer(boxes);
        // The same drawer is added twice, yet the expected list holds "boxes" only once.
        overlay.addDrawer(boxes);
        overlay.addDrawer(canvas -> drawn.add("labels"));
        overlay.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        // Sorting makes the check independent of the order the drawers run in.
        drawn.sort(null);
        assertEquals(Arrays.asList("boxes", "labels"), drawn);
    }
}
