/* Stand-in for MPAndroidChart (line chart renderer, not served): only the members this app calls. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private final List<Entry> mValues;
    private final String mLabel;
    private Mode mMode = Mode.LINEAR;
    private float mCubicIntensity = 0.2f;
    private boolean mDrawFilled;
    private boolean mDrawCircles = true;
    private float mLineWidth = 1f;
    private float mCircleRadius = 4f;
    private int mCircleColor = Color.BLUE;
    private int mHighLightColor = Color.BLUE;
    private int mColor = Color.BLUE;
    private int mFillColor = Color.BLUE;
    private int mFillAlpha = 85;
    private boolean mDrawHorizontalHighlightIndicator = true;
    /**
     * Stays null until set, and then the chart fills down to the left axis minimum; the library
     * starts every set with a default fill formatter instead.
     */
    private IFillFormatter mFillFormatter;

    public LineDataSet(List<Entry> values, String label) {
        mValues = values == null ? new ArrayList<>() : values;
        mLabel = label;
    }

    @Override
    public List<Entry> getValues() {
        return mValues;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    public void setMode(Mode mode) { mMode = mode; }
    public void setCubicIntensity(float intensity) { mCubicIntensity = intensity; }
    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }
    public boolean isDrawFilledEnabled() { return mDrawFilled; }
    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }
    /**
     * Kept as given, while the library converts the line width and circle radius from dp to pixels
     * and clamps the cubic intensity to a fixed range.
     */
    public void setLineWidth(float width) { mLineWidth = width; }
    public float getLineWidth() { return mLineWidth; }
    public void setCircleRadius(float radius) { mCircleRadius = radius; }
    public void setCircleColor(int color) { mCircleColor = color; }
    public void setHighLightColor(int color) { mHighLightColor = color; }
    public void setColor(int color) { mColor = color; }
    public void setFillColor(int color) { mFillColor = color; }
    public int getFillColor() { return mFillColor; }
    public void setFillAlpha(int alpha) { mFillAlpha = alpha; }
    public int getFillAlpha() { return mFillAlpha; }
    public void setDrawHorizontalHighlightIndicator(boolean enabled) { mDrawHorizontalHighlightIndicator = enabled; }
    public void setFillFormatter(IFillFormatter formatter) { mFillFormatter = formatter; }
    public IFillFormatter getFillFormatter() { return mFillFormatter; }
}
