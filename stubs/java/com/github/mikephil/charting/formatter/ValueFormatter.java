/* Stand-in for MPAndroidChart (line chart renderer, not served): only the members this app calls. */
package com.github.mikephil.charting.formatter;

public class ValueFormatter {
    /**
     * The plain number, so a renderer can read it back with Float.valueOf.
     */
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
