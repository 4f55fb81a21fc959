/* Stand-in for MPAndroidChart (line chart renderer, not served): only the members this app calls. */
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float mX;
    private final float mY;
    private final int mDataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
    }
    public int getDataSetIndex() { return mDataSetIndex; }
}
