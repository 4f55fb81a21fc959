/*
 * Draws temperature and humidity line charts for one device and exports them as a PDF shared
 * through an email chooser. onViewCreated sets up both charts and reads the item passed under
 * "data"; serviceCall loads the device's stored history, setGraphData sorts and plots it and keeps
 * the complete items in mdataItems, and then fetchInfluxData queries the last ten hours from
 * InfluxDB on a worker thread and replots on the UI thread. The export menu item first needs the
 * storage permissions, then on a new thread renders the chart container to a bitmap, writes a PDF
 * from baseInfo, that bitmap and mdataItems, and opens the chooser. A custom x-axis renderer
 * prints each x value, a time in milliseconds, as a clock time.
 */
package in.ixtazo.bluesense.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.influxdb.query.FluxRecord;
import com.influxdb.query.FluxTable;

import in.ixtazo.bluesense.App;
import in.ixtazo.bluesense.AppUtils;
import in.ixtazo.bluesense.BitmapUtils;
import in.ixtazo.bluesense.PdfUtils;
import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.TimeUitls;
import in.ixtazo.bluesense.model.DataItem;
import in.ixtazo.bluesense.model.HistoryDataResponse;
import in.ixtazo.bluesense.model.macHistory.MacHistoryItem;
import in.ixtazo.bluesense.network.GetDataService;
import in.ixtazo.bluesense.network.RetroFitInstance;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GraphFragment extends Fragment implements OnChartValueSelectedListener {

    private LineChart tempChart;
    private LineChart humidityChart;
    /**
     * Header strings for the PDF, filled by setGraphData; export can only reach them after
     * mdataItems is set in the same response.
     */
    private List<String> baseInfo;
    private LottieAnimationView progressBar;
    private ConstraintLayout chartView;
    /**
     * Stays null until a successful history response; export checks it to tell whether there is
     * anything to write.
     */
    private List<DataItem> mdataItems;
    /**
     * Request code passed with the storage permission request.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    public GraphFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_graph, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's export menu is never inflated.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.graph_export, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.export_pdf) {
            exportGraph();
        }
        // Runs after any menu item, not only export.
        getActivity().invalidateOptionsMenu();
        return super.onOptionsItemSelected(item);
    }

    private void exportGraph() {
        if(checkAndRequestPermissions()) {
            // chartView is bound in onViewCreated, and mdataItems only exists after history has
            // loaded, so an export before that shows the no-data toast.
            if(chartView != null && mdataItems != null) {
                AppUtils.toastShow("Wait a moment! ", getActivity());
                // Rendering the bitmap and writing the file run off the UI thread; sendEmail runs
                // on the same thread once writePdf returns the path.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String path = writePdf(chartView, mdataItems);
                        sendEmail(path);
                    }
                }).start();


            }else {
                AppUtils.toastShow("No Data Found!",getActivity());
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tempChart = view.findViewById(R.id.temp_graph);
        humidityChart = view.findViewById(R.id.humidity_graph);
        progressBar = view.findViewById(R.id.progressBar);
        chartView = view.findViewById(R.id.chart_view);
        chartInit(tempChart);
        chartInit(humidityChart);
        if (getArguments() != null) {
            // Must be the same key the device list uses when it navigates here.
            MacHistoryItem objItem = getArguments().getParcelable("data");
            if (AppUtils.isOnline(requireActivity())) {
                // The history comes first; its answer starts the InfluxDB fetch, whose MAC is
                // quoted and escaped before it is spliced into the Flux query.
                serviceCall(objItem);
            } else {
                progressBar.setVisibility(View.GONE);
                AppUtils.toastShow("Please check your internet connectivity",getActivity());
            }
        }
    }

    // Wraps the value in double quotes as a Flux string literal, escaping backslashes and quotes
    public static String getQuotedString(String sample) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again. Example: a\b"c becomes "a\\b\"c" with the outer quotes added.
        return "\"".concat(sample.replace("\\", "\\\\").replace("\"", "\\\"")).concat("\"");
    }

    private void fetchInfluxData(String mac) {
        // The lists are made here and filled on the worker thread; the UI thread reads them only
        // after the loops have finished.
        List<Entry> humidityPoints = new ArrayList<>();
        List<Entry> tempPoints = new ArrayList<>();
        new Thread(()->{
            // mac arrives already quoted, so it is spliced in as a complete Flux string literal.
            // The query keeps records of measurement mem whose field is device_humidity or
            // device_temperature for that host over the last ten hours.
            String fluxQuery = "from(bucket: \"tempsense\")"+
                    "|> range(start:-10h)"+
                    "|> filter(fn: (r) => r[\"_measurement\"] == \"mem\")"+
                    "|> filter(fn: (r) => r[\"_field\"] == \"device_humidity\" or r[\"_field\"] == \"device_temperature\")"+
                    "|> filter(fn: (r) => r[\"host\"] == "+mac+")"+
                    "|> yield(name: \"mean\")";
            try {
                List<FluxTable> tables = App.getInfluxInstance().getQueryApi().query(fluxQuery);
                for (FluxTable fluxTable : tables) {
                    List<FluxRecord> records = fluxTable.getRecords();
                    for (FluxRecord fluxRecord : records) {
                        Date date = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            date = new Date(fluxRecord.getTime().toEpochMilli());
                        }
                        // Without a time (before API 26) a record gives no point.
                        if (date == null) {
                            continue;
                        }
                        // The filter allows only two fields, so any record that is not temperature
                        // is taken as humidity.
                        if(fluxRecord.getField().equalsIgnoreCase("device_temperature")) {
                            // The x value is the record time in epoch milliseconds, and _value is
                            // cast to Double and narrowed to float for the chart.
                            tempPoints.add(new Entry(date.getTime(), ((Double) fluxRecord.getValueByKey("_value")).floatValue()));
                        } else {
                            humidityPoints.add(new Entry(date.getTime(), ((Double) fluxRecord.getValueByKey("_value")).floatValue()));
                        }
                    }
                }
                // Charts are changed only on the UI thread. If the fragment is no longer attached,
                // requireActivity throws, the catch below handles it, and the null check there
                // skips the toast.
                requireActivity().runOnUiThread(()->{
                    setChartData(humidityChart, humidityPoints, "Humidity", Color.rgb(46, 203, 178));
                    setChartData(tempChart, tempPoints, "Temperature", Color.rgb(104, 241, 175));
                });
            } catch(Exception e) {
                e.printStackTrace();
                // The user hears of a failed query while the screen is still shown.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> AppUtils.toastShow("Something Went Wrong!!!", activity));
                }
            }
        }).start();
    }

    private void fetchInfluxTempData() {
        List<Entry> tempPoints = new ArrayList<>();
        new Thread(()-> {
            String fluxQuery = "from(bucket: \"tempsense\")"+
                    "|> range(start:-10)"+
                    "|> filter(fn: (r) => r[\"_measurement\"] == \"mem\")"+
                    "|> filter(fn: (r) => r[\"_field\"] == \"device_temperature\")" +
                    "|> filter(fn: (r) => r[\"host\"] == \"BC57290093D3\")"+
                    "|> yield(name: \"mean\")";
            try {
                List<FluxTable> tables = App.getInfluxInstance().getQueryApi().query(fluxQuery);
                for (FluxTable fluxTable : tables) {
                    List<FluxRecord> records = fluxTable.getRecords();
                    for (FluxRecord fluxRecord : records) {
                        Date date = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            date = new Date(fluxRecord.getTime().toEpochMilli());
                            tempPoints.add(new Entry(date.getTime(), ((Double) fluxRecord.getValueByKey("_value")).floatValue()));
                        }
                    }
                }
                requireActivity().runOnUiThread(()-> setChartData(tempChart, tempPoints, "Temperature", Color.rgb(104, 241, 175)));
            } catch(Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void serviceCall(final MacHistoryItem objItem) {
        GetDataService service = RetroFitInstance.getRetrofitInstance().create(GetDataService.class);
        // The history is requested by the MAC of the item passed in.
        Call<HistoryDataResponse> call = service.getHistoryData(objItem.getDeviceMac());
        call.enqueue(new Callback<HistoryDataResponse>() {
            @Override
            public void onResponse(Call<HistoryDataResponse> call, Response<HistoryDataResponse> response) {
                progressBar.setVisibility(View.GONE);
                // A reply counts only when it succeeds and has both a body and a data list;
                // anything else is treated as no history.
                if(response.isSuccessful() && response.body() != null && response.body().getData()!= null) {
                    // Reset before setGraphData, which adds to it and needs it non-null.
                    mdataItems = new ArrayList<>();
                    setGraphData(objItem,response.body().getData());
                    // The charts then show the InfluxDB readings, drawn over the history.
                    fetchInfluxData(getQuotedString(objItem.getDeviceMac()));
                } else {
                    AppUtils.toastShow("No History Found!",getActivity());
                    // With no history the screen is left at once, so the charts never stay empty
                    // here.
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onFailure(Call<HistoryDataResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                AppUtils.toastShow("Something Went Wrong!!!",getActivity());
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Builds the PDF header data, then plots the history sorted by upload time on both charts,
     * replacing whatever the charts held.
     */
    private void setGraphData(MacHistoryItem objItem, List<DataItem> dataItems) {
        // Twelve strings in a fixed order; the first is the device MAC and the ninth its upload
        // time, the rest are fixed values.
        baseInfo = new ArrayList<>();
        baseInfo.add(objItem.getDeviceMac());
        baseInfo.add("Logging Completed");
        baseInfo.add("10C");
        baseInfo.add("0C");
        baseInfo.add("10/10");
        baseInfo.add("[15.0°C,20.0°C]");
        baseInfo.add("0m");
        baseInfo.add("10 M");
        baseInfo.add(objItem.getUploadTime());
        baseInfo.add("10 M");
        baseInfo.add("9");
        baseInfo.add("1");
        int size = dataItems.size();
        List<Entry> tempPoints = new ArrayList<>();
        List<Entry> humidityPoints = new ArrayList<>();
        // Sorted in place before the loop so points go into each chart in time order.
        Collections.sort(dataItems, byDate);
        for (int i = 0; i < size; i++) {
            // Items missing, or with an empty, upload time, temperature or humidity are dropped
            // from both the charts and the export.
            if (dataItems.get(i).getUploadTime()!= null && dataItems.get(i).getDeviceTemperature()!=null && dataItems.get(i).getDeviceHumidity()!=null) {
                if(!dataItems.get(i).getUploadTime().isEmpty() && !dataItems.get(i).getDeviceTemperature().isEmpty() && !dataItems.get(i).getDeviceHumidity().isEmpty()){
                    // The item is kept for the export before parsing, so one whose values fail to
                    // parse is still exported. If the temperature parses but the humidity does
                    // not, only the temperature point is added.
                    mdataItems.add(dataItems.get(i));
                    try{
                        Date date = TimeUitls.sdf.parse(dataItems.get(i).getUploadTime());
                        tempPoints.add(new Entry(date.getTime(), Float.parseFloat(dataItems.get(i).getDeviceTemperature())));
                        humidityPoints.add(new Entry(date.getTime(), Float.parseFloat(dataItems.get(i).getDeviceHumidity())));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        setChartData(tempChart, tempPoints, "Temperature", Color.rgb(104, 241, 175));
        setChartData(humidityChart, humidityPoints, "Humidity", Color.rgb(46, 203, 178));
    }

    /**
     * Orders items by upload time, earliest first, by parsing both times with the shared
     * TimeUitls.sdf format and comparing their milliseconds.
     */
    static final Comparator<DataItem> byDate = (DataItem ord1, DataItem ord2) -> {
        Date d1 = null,d2 = null;
        try {
            d1 = TimeUitls.sdf.parse(ord1.getUploadTime());
            d2 = TimeUitls.sdf.parse(ord2.getUploadTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Long.compare(d1.getTime(), d2.getTime());
    };

    /**
     * Draws the given view into a bitmap, scales it by 0.4, and passes it with baseInfo and the
     * items to PdfUtils; returns the path of the written file.
     */
    public String writePdf(View chart, List<DataItem> dataItems) {
        Bitmap bitmap =  BitmapUtils.viewConversionBitmap(chart);
        Bitmap bitmapScaled = BitmapUtils.scaleBitmap(bitmap,0.4f);
        return PdfUtils.createPdfFile(PdfUtils.createPdfData(baseInfo, bitmapScaled,dataItems));
    }

    /**
     * Builds a send intent with a PDF attachment, subject and body text, and shows a chooser so
     * the user picks the app.
     */
    public void sendEmail(String path) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        File file = new File(path);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "TemperatureData");
        emailIntent.setType("application/pdf");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 a file:// URI may not leave the app: the FileProvider shares it.
            uri = FileProvider.getUriForFile(requireActivity(), requireActivity().getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Please find the attached file");
        // Lets the receiving app open the attached content URI.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(emailIntent, "Select email application."));
    }

    /**
     * Returns true only when both read and write storage are granted; otherwise it requests just
     * the missing ones and returns false, so export does not go on in that call.
     */
    private boolean checkAndRequestPermissions() {
        int permissionWrite = ContextCompat.checkSelfPermission(requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(requireActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(requireActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Sets up touch, drag and zoom, puts the x axis on top, keeps only the left y axis, hides the
     * legend until data arrives, and fits the custom axis renderer.
     */
    private void chartInit(LineChart chart) {
        chart.getDescription().setEnabled(false);
        chart.setOnChartValueSelectedListener(this);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(true);
        XAxis x = chart.getXAxis();
        x.setEnabled(true);
        x.setPosition(XAxis.XAxisPosition.TOP);
        x.setTextColor(Color.BLACK);
        x.setAxisLineColor(Color.BLACK);
        // The default formatting is kept, so each label is the plain number that the custom
        // renderer parses back into a time.
        x.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
               return super.getFormattedValue(value);
            }
        });
        YAxis y = chart.getAxisLeft();
        y.setTextColor(Color.BLACK);
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        y.setDrawGridLines(false);
        y.setAxisLineColor(Color.BLACK);
        chart.getAxisRight().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.animateXY(1000,1000);
        // The renderer uses the left axis transformer so labels line up with the plotted points.
        chart.setXAxisRenderer(new CustomXAxisRenderer(chart.getViewPortHandler(),
                chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT)));
        chart.invalidate();
    }

    /**
     * Hides the progress animation and gives the chart one new smoothed, filled data set,
     * replacing any earlier data on that chart.
     */
    private void setChartData(LineChart chart, List<Entry> values, String chartTitle, int color) {
        progressBar.setVisibility(View.GONE);
        chart.setVisibility(View.VISIBLE);
        LineDataSet dataSet = new LineDataSet(values, chartTitle);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setCubicIntensity(0.2f);
        dataSet.setDrawFilled(true);
        dataSet.setDrawCircles(false);
        dataSet.setLineWidth(1.8f);
        dataSet.setCircleRadius(4f);
        dataSet.setCircleColor(color);
        dataSet.setHighLightColor(color);
        dataSet.setColor(color);
        dataSet.setFillColor(color);
        dataSet.setFillAlpha(100);
        dataSet.setDrawHorizontalHighlightIndicator(false);
        // The fill is drawn down to the left axis minimum, so the area under the curve reaches the
        // bottom of the plot.
        dataSet.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return chart.getAxisLeft().getAxisMinimum();
            }
        });
        LineData data = new LineData(dataSet);
        data.setValueTextSize(9f);
        data.setDrawValues(false);
        chart.setData(data);
        // The legend turned off in chartInit is shown only once the chart has data.
        chart.getLegend().setEnabled(true);
        chart.getLegend().setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
    }

    public class CustomXAxisRenderer extends XAxisRenderer
    {
        public CustomXAxisRenderer(
                ViewPortHandler v,
                XAxis xAxis,
                Transformer trans)
        {
            super(v, xAxis, trans);
        }

        // Custom draw label to allow multiple lines.
        @Override
        protected void drawLabel(
                Canvas c,
                String formattedLabel,
                float x,
                float y,
                MPPointF anchor,
                float angleDegrees)
        {
            // The label is the x value in epoch milliseconds, read back and shown as
            // hours.minutes.seconds.
            Float value = Float.valueOf(formattedLabel);
            Date date = new Date(value.longValue());
            SimpleDateFormat formatter = new SimpleDateFormat("HH.mm.ss");
            // The leading space makes split give an empty first line; example: " 14.05.30" splits
            // into "" and "14.05.30", so the time is drawn one text height below the anchor.
            String formattedValue = " "+formatter.format(date);
            String line[] = formattedValue.split(" ");
            for (int i = 0; i < line.length; i++)
            {
                float vOffset = i * mAxisLabelPaint.getTextSize();
                Utils.drawXAxisValue(c, line[i], x, y + vOffset, mAxisLabelPaint, anchor, angleDegrees);
            }
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Selection is only logged; choosing a point changes nothing else.
        Log.i("VAL SELECTED",
        "Value: " + e.getY() + ", xIndex: " + e.getX()
        + ", DataSet index: " + h.getDataSetIndex());
    }

    @Override
    public void onNothingSelected() {

    }
}
