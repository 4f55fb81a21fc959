/* Stand-in for MPAndroidChart (line chart renderer, not served): only the members this app calls. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT }

    private LegendDirection mDirection = LegendDirection.LEFT_TO_RIGHT;

    public void setDirection(LegendDirection direction) {
        mDirection = direction;
    }
}
