/* Stand-in for the colour picker library (com.flask.colorpicker, not served): a small working picker. */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of hues; touching it selects the hue under the finger and tells every listener.
 */
public class ColorPickerView extends View {
    /**
     * The library's view draws a colour wheel; this stub paints a horizontal strip of fully
     * saturated hues, one line per pixel column, and only a finger lifted over it picks a colour.
     */
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint();
    private int selectedColor = Color.RED;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    /**
     * The colour at a share (0 to 1) of the strip's width.
     */
    public static int colorAt(float fraction) {
        float clamped = Math.max(0f, Math.min(1f, fraction));
        return Color.HSVToColor(new float[]{clamped * 360f, 1f, 1f});
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        for (OnColorSelectedListener listener : listeners) {
            listener.onColorSelected(color);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            setSelectedColor(colorAt(event.getX() / getWidth()));
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        for (int x = 0; x < width; x++) {
            paint.setColor(colorAt((float) x / width));
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
    }
}
