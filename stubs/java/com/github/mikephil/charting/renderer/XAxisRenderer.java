/* Stand-in for MPAndroidChart (line chart renderer, not served): only the members this app calls. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws the x-axis labels: a few evenly spaced values from min to max, each through drawLabel.
 */
public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLabelPaint.setTextSize(24f);
    }

    /**
     * The library's method takes only the canvas and reads the label values from the axis; here
     * the caller passes the range and the label count, and the axis position setting is ignored.
     */
    public void renderAxisLabels(Canvas c, float min, float max, int count) {
        if (!mXAxis.isEnabled() || count < 1) {
            return;
        }
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        float top = mViewPortHandler.getContentRect().top - mAxisLabelPaint.getTextSize() * 2;
        MPPointF anchor = new MPPointF(0.5f, 0f);
        for (int i = 0; i < count; i++) {
            float value = count == 1 ? min : min + (max - min) * i / (count - 1);
            float x = mTrans.getPixelForValues(value, 0f).x;
            drawLabel(c, mXAxis.getValueFormatter().getFormattedValue(value), x, top, anchor, 0f);
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
