/*
 * Two stacked seek bars under a label make a 0 to 100 range picker; each change, from the user or
 * from setSelectedMin or setSelectedMax, goes through onBarChanged, which pulls the other bar
 * along when they cross, refreshes the label and reports both values to the listener.
 */
package in.ixtazo.bluesense.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Picks a whole-number range with two sliders, the lower bound never above the upper; the chosen
 * range is shown as "min - max".
 */
public class RangeSliderWithNumber extends LinearLayout {
    public interface RangeSliderListener {
        void onMaxChanged(int newValue);

        void onMinChanged(int newValue);
    }

    private static final int MAX = 100;
    private final TextView label;
    private final SeekBar minBar;
    private final SeekBar maxBar;
    private RangeSliderListener listener;

    public RangeSliderWithNumber(Context context) {
        this(context, null);
    }

    public RangeSliderWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        label = new TextView(context);
        minBar = new SeekBar(context);
        maxBar = new SeekBar(context);
        minBar.setMax(MAX);
        maxBar.setMax(MAX);
        addView(label);
        addView(minBar);
        addView(maxBar);
        SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onBarChanged(seekBar == minBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        minBar.setOnSeekBarChangeListener(change);
        maxBar.setOnSeekBarChangeListener(change);
        // Shows "0 - 0" until a bar moves.
        updateLabel();
    }

    public void setRangeSliderListener(RangeSliderListener listener) {
        this.listener = listener;
    }

    /**
     * SeekBar clamps the value to 0..100; a minimum above the current maximum pushes the maximum
     * up to it.
     */
    public void setSelectedMin(int value) {
        minBar.setProgress(value);
    }

    public void setSelectedMax(int value) {
        maxBar.setProgress(value);
    }

    private void onBarChanged(boolean minMoved) {
        // The moved bar wins: with max at 40, dragging min to 60 sets max to 60. That setProgress
        // re-enters this method for the other bar, which finds them equal, so the listener hears
        // the new pair from the nested call and again here.
        if (minBar.getProgress() > maxBar.getProgress()) {
            if (minMoved) {
                maxBar.setProgress(minBar.getProgress());
            } else {
                minBar.setProgress(maxBar.getProgress());
            }
        }
        updateLabel();
        // Both values are reported on every change, whichever bar moved.
        if (listener != null) {
            listener.onMinChanged(minBar.getProgress());
            listener.onMaxChanged(maxBar.getProgress());
        }
    }

    private void updateLabel() {
        label.setText(minBar.getProgress() + " - " + maxBar.getProgress());
    }
}
