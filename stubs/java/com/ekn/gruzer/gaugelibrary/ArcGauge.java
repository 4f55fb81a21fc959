/* Stand-in for the gauge library (com.ekn.gruzer.gaugelibrary, not served): a small working arc gauge. */
package com.ekn.gruzer.gaugelibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.text.DecimalFormat;

/**
 * A 270 degree arc: a grey track, the part up to the value in the colour of its band, and the
 * value as text in the middle.
 */
public class ArcGauge extends AbstractGauge {
    private static final float START = 135f;
    private static final float SWEEP = 270f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ArcGauge(Context context) {
        super(context);
    }

    public ArcGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, START, SWEEP, false, paint);
        paint.setColor(getCurrentColor());
        canvas.drawArc(oval, START, SWEEP * fraction(getValue()), false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getValueColor());
        paint.setTextSize(size / 5f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(new DecimalFormat("0.0").format(getValue()), oval.centerX(), oval.centerY() + size / 15f, paint);
    }
}
