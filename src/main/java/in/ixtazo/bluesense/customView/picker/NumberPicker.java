/*
 * Extends the platform NumberPicker to draw two divider lines of its own, 2dp thick and grey
 * unless recoloured, across the full width at one and two thirds of its height.
 */
package in.ixtazo.bluesense.customView.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

/**
 * The platform number picker with divider lines in a chosen colour around the selected value.
 */
public class NumberPicker extends android.widget.NumberPicker {
    private final Paint dividerPaint = new Paint();

    public NumberPicker(Context context) {
        super(context);
        init();
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        dividerPaint.setColor(Color.GRAY);
        dividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        // The platform picker is a layout, which skips onDraw unless told otherwise; without this
        // the lines would never appear.
        setWillNotDraw(false);
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDividerColorResource(int colorRes) {
        setDividerColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public int getDividerColor() {
        return dividerPaint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thirds frame the middle row when three values are visible; at 180px high the lines
        // sit at 60 and 120.
        float third = getHeight() / 3f;
        canvas.drawLine(0, third, getWidth(), third, dividerPaint);
        canvas.drawLine(0, 2 * third, getWidth(), 2 * third, dividerPaint);
    }
}
