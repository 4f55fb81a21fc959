/* Stand-in for MPAndroidChart (line chart renderer, not served): only the members this app calls. */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The drawing area of a chart, inside its offsets.
 */
public class ViewPortHandler {
    private final RectF mContentRect = new RectF();

    public void setChartDimens(float width, float height, float offset) {
        mContentRect.set(offset, offset, width - offset / 2, height - offset);
    }

    public RectF getContentRect() {
        return mContentRect;
    }
}
