/* Stand-in for MPAndroidChart (line chart renderer, not served): only the members this app calls. */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Maps data values into the view port of a chart.
 */
public class Transformer {
    private final ViewPortHandler mViewPortHandler;
    private float mXMin, mXRange = 1f, mYMin, mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xMin, float xRange, float yMin, float yRange) {
        mXMin = xMin;
        mXRange = xRange == 0 ? 1f : xRange;
        mYMin = yMin;
        mYRange = yRange == 0 ? 1f : yRange;
    }

    public MPPointF getPixelForValues(float x, float y) {
        RectF rect = mViewPortHandler.getContentRect();
        float px = rect.left + (x - mXMin) / mXRange * rect.width();
        float py = rect.bottom - (y - mYMin) / mYRange * rect.height();
        return new MPPointF(px, py);
    }
}
