/*
 * A TextureView that sizes itself to a set width-to-height ratio within the space its parent
 * offers. setAspectRatio stores the ratio and requests layout. onMeasure then picks the largest
 * size of that ratio that fits the spec sizes, or uses the full spec sizes while either part of
 * the ratio is 0.
 */
package com.belvalio.alvinai.objectdetection.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView extends TextureView {

    private int ratioWidth = 0;
    private int ratioHeight = 0;

    public AutoFitTextureView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(final Context context, final AttributeSet attrs, final int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setAspectRatio(final int width, final int height) {
        // Zero is allowed and turns the ratio off, because onMeasure treats a 0 part as no ratio.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }

        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        final int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            // For 1080 by 1920 at a 3:4 ratio, 1920*3/4 is 1440, so the width decides and the view
            // is 1080 by 1440. For 1080 by 1200 the view is 900 by 1200. Integer division rounds
            // down.
            if (measuredWidth < measuredHeight * ratioWidth / ratioHeight) {
                setMeasuredDimension(measuredWidth, measuredWidth * ratioHeight / ratioWidth);
            } else {
                setMeasuredDimension(measuredHeight * ratioWidth / ratioHeight, measuredHeight);
            }
        }
    }
}
