/* Stand-in for the gauge library (com.ekn.gruzer.gaugelibrary, not served): a small working arc gauge. */
package com.ekn.gruzer.gaugelibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Value, scale and colour bands shared by the gauges. The value is kept inside the scale.
 */
public abstract class AbstractGauge extends View {
    private final List<Range> ranges = new ArrayList<>();
    private double minValue = 0;
    private double maxValue = 100;
    private double value = 0;
    private int needleColor = Color.DKGRAY;
    private int valueColor = Color.BLACK;

    public AbstractGauge(Context context) {
        super(context);
    }

    public AbstractGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRange(Range range) {
        if (range != null) {
            ranges.add(range);
            invalidate();
        }
    }

    public void clearRanges() {
        ranges.clear();
        invalidate();
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
        invalidate();
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(double value) {
        this.value = value;
        invalidate();
    }

    public double getValue() {
        return value;
    }

    public void setNeedleColor(int needleColor) {
        this.needleColor = needleColor;
        invalidate();
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
        invalidate();
    }

    public int getValueColor() {
        return valueColor;
    }

    /**
     * Share of the scale (0 to 1) at which the given value stands, clamped to the scale.
     */
    protected float fraction(double v) {
        if (maxValue <= minValue) {
            return 0f;
        }
        double f = (v - minValue) / (maxValue - minValue);
        return (float) Math.max(0d, Math.min(1d, f));
    }

    /**
     * Colour of the band that holds the value, or the value colour when none does.
     */
    public int getCurrentColor() {
        for (Range range : ranges) {
            if (value >= range.getFrom() && value <= range.getTo()) {
                return range.getColor();
            }
        }
        return valueColor;
    }
}
