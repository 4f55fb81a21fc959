/*
 * Configures an MPAndroidChart LineChart for a small card and fills it with one smoothed, filled
 * line; chartInit sets the look, and setChartData replaces the data.
 */
package in.ixtazo.bluesense.customView.chart;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * The small line charts of the heat view cards, set up as GraphFragment sets up its charts.
 */
public class ChartUtils {

    public static LineChart chartInit(LineChart chart, boolean touchEnabled, boolean axisEnabled) {
        chart.getDescription().setEnabled(false);
        // One flag turns touch, dragging, scaling and pinch zoom on or off together.
        chart.setTouchEnabled(touchEnabled);
        chart.setDragEnabled(touchEnabled);
        chart.setScaleEnabled(touchEnabled);
        chart.setPinchZoom(touchEnabled);
        XAxis x = chart.getXAxis();
        // The axis flag hides both the x axis and the left axis; the right axis and the legend are
        // always off.
        x.setEnabled(axisEnabled);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisLeft().setEnabled(axisEnabled);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.invalidate();
        return chart;
    }

    public static LineChart setChartData(LineChart chart, List<Entry> values, String chartTitle, int color) {
        LineDataSet set = new LineDataSet(values, chartTitle);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setCubicIntensity(0.2f);
        set.setDrawFilled(true);
        set.setDrawCircles(false);
        set.setLineWidth(1.8f);
        set.setColor(color);
        set.setFillColor(color);
        set.setFillAlpha(100);
        // Fills down to the left axis minimum instead of zero, so the shaded area reaches the
        // bottom of the visible axis even when all values sit far above zero.
        set.setFillFormatter((dataSet, dataProvider) -> chart.getAxisLeft().getAxisMinimum());
        LineData data = new LineData(set);
        data.setDrawValues(false);
        // This method does not call invalidate, so the new line shows on the chart's next redraw.
        chart.setData(data);
        return chart;
    }
}
