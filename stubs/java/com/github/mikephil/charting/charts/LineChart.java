/* Stand-in for MPAndroidChart (line chart renderer, not served): only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A line chart view: draws each data set as a polyline (optionally filled) with its axes, legend
 * and x labels.
 */
public class LineChart extends View implements LineDataProvider {
    private static final float OFFSET = 48f;

    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Transformer mTransformer = new Transformer(mViewPortHandler);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mTransformer);
    private LineData mData;
    private OnChartValueSelectedListener mSelectionListener;
    private boolean mTouchEnabled = true, mDragEnabled = true, mScaleEnabled = true, mPinchZoom;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Description getDescription() { return mDescription; }
    public Legend getLegend() { return mLegend; }
    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }

    /**
     * The axis argument is ignored, so both axes share one transformer scaled to the left axis,
     * while the library keeps a separate transformer for each axis.
     */
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return mTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    /**
     * The touch, drag, scale, pinch and selection settings are only stored: this view handles no
     * gestures and never calls the selection listener, unlike the library.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }

    /**
     * No animation is run; the chart is simply redrawn.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /**
     * Sets the data and the axis bounds from it, then redraws.
     */
    public void setData(LineData data) {
        mData = data;
        if (data != null) {
            mXAxis.mAxisMinimum = data.getXMin();
            mXAxis.mAxisMaximum = data.getXMax();
            mAxisLeft.mAxisMinimum = data.getYMin();
            mAxisLeft.mAxisMaximum = data.getYMax();
        }
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mViewPortHandler.setChartDimens(getWidth(), getHeight(), OFFSET);
        RectF rect = mViewPortHandler.getContentRect();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2f);
        mPaint.setColor(mAxisLeft.getAxisLineColor());
        canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, mPaint);
        mPaint.setColor(mXAxis.getAxisLineColor());
        canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, mPaint);
        // With null data this stub draws only the two axis lines and returns, where the library
        // draws its no-data text instead.
        if (mData == null || mData.getEntryCount() == 0) {
            return;
        }
        float xMin = mData.getXMin(), yMin = mData.getYMin();
        mTransformer.prepareMatrixValuePx(xMin, mData.getXMax() - xMin, yMin, mData.getYMax() - yMin);
        for (ILineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set, rect);
        }
        mXAxisRenderer.renderAxisLabels(canvas, xMin, mData.getXMax(), 3);
        if (mLegend.isEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(24f);
            float x = rect.left;
            for (ILineDataSet set : mData.getDataSets()) {
                mPaint.setColor(set.getColor());
                canvas.drawRect(x, getHeight() - 28f, x + 20f, getHeight() - 8f, mPaint);
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(set.getLabel() == null ? "" : set.getLabel(), x + 26f, getHeight() - 10f, mPaint);
                x += 40f + mPaint.measureText(set.getLabel() == null ? "" : set.getLabel());
            }
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, RectF rect) {
        Path line = new Path();
        boolean first = true;
        float lastX = rect.left;
        float firstX = rect.left;
        // Points are always joined by straight segments, with no circles, values or grid lines,
        // whatever the data set's mode and settings, which the library honours.
        for (Entry e : set.getValues()) {
            MPPointF p = mTransformer.getPixelForValues(e.getX(), e.getY());
            if (first) {
                line.moveTo(p.x, p.y);
                firstX = p.x;
                first = false;
            } else {
                line.lineTo(p.x, p.y);
            }
            lastX = p.x;
        }
        if (set instanceof LineDataSet && ((LineDataSet) set).isDrawFilledEnabled()) {
            LineDataSet lineSet = (LineDataSet) set;
            float fillY = lineSet.getFillFormatter() != null
                    ? lineSet.getFillFormatter().getFillLinePosition(set, this) : mAxisLeft.getAxisMinimum();
            Path fill = new Path(line);
            fill.lineTo(lastX, mTransformer.getPixelForValues(0f, fillY).y);
            fill.lineTo(firstX, mTransformer.getPixelForValues(0f, fillY).y);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(lineSet.getFillColor());
            mPaint.setAlpha(lineSet.getFillAlpha());
            canvas.drawPath(fill, mPaint);
            mPaint.setAlpha(255);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        // The library converts a set's line width from dp to pixels; this stub simply doubles it.
        mPaint.setStrokeWidth(set instanceof LineDataSet ? ((LineDataSet) set).getLineWidth() * 2f : 2f);
        canvas.drawPath(line, mPaint);
    }
}
