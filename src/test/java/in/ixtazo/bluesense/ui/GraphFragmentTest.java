/*
 * Drives GraphFragment for a device that belongs to the test alone. Its two line charts show
 * recent InfluxDB readings for that device. The export menu writes a PDF of the chart and the full
 * history to the shared Documents folder and offers it through a chooser. Without storage grants,
 * the export only asks for them. openGraph navigates with a MacHistoryItem parcel under "data",
 * and entries reads the charts back. The last test checks the static date comparator and the Flux
 * string quoting.
 */
package in.ixtazo.bluesense.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.TestSupport;
import in.ixtazo.bluesense.model.DataItem;
import in.ixtazo.bluesense.model.macHistory.MacHistoryItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphFragmentTest {
    private String mac;

    @Before
    public void setUp() {
        TestSupport.loggedInPhone();
        // A device of its own, so readings of other tests never reach these charts.
        mac = String.format(Locale.US, "CC%010X", new Random().nextLong() & 0xFFFFFFFFFFL);
    }

    @After
    public void tearDown() {
        TestSupport.awaitStartedWork();
    }

    /**
     * Idling commits the navigation; the host's primary navigation fragment is then the graph just
     * shown.
     */
    private GraphFragment openGraph(DeviceScanActivity activity) {
        MacHistoryItem item = new MacHistoryItem();
        item.setDeviceMac(mac);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", item);
        DeviceListsTest.nav(activity).navigate(R.id.realTimeGraphFragment, bundle);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (GraphFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static List<Entry> entries(LineChart chart) {
        // Returns an empty list while the chart has no data, so await can poll before loading
        // ends; only the first data set is read.
        return chart.getData() == null ? new ArrayList<>() : chart.getData().getDataSets().get(0).getValues();
    }

    @Test
    public void chartsShowTheInfluxReadingsOfTheDevice() {
        Instant now = Instant.now();
        TestSupport.writePoint(mac, 22.0, 51.0, now.minusSeconds(120));
        TestSupport.writePoint(mac, 23.5, 52.5, now.minusSeconds(60));
        // This point is 11 hours old and falls outside the charts' window, so two entries are
        // expected, not three.
        TestSupport.writePoint(mac, 40.0, 90.0, now.minusSeconds(11 * 3600));
        DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        GraphFragment graph = openGraph(activity);
        LineChart temp = graph.requireView().findViewById(R.id.temp_graph);
        LineChart humidity = graph.requireView().findViewById(R.id.humidity_graph);
        TestSupport.await("the InfluxDB charts", () -> entries(temp).size() == 2 && entries(humidity).size() == 2);
        assertEquals(23.5f, entries(temp).get(1).getY(), 0.001f);
        assertEquals(51.0f, entries(humidity).get(0).getY(), 0.001f);
        // X holds epoch milliseconds as a float; a float near 2^40 steps by 2^17, about 131072 ms,
        // so a 1e6 ms tolerance absorbs the rounding.
        assertEquals(now.minusSeconds(60).toEpochMilli(), entries(temp).get(1).getX(), 1e6f);
        // The humidity chart stands below the temperature chart, not on it.
        assertTrue(temp.getBottom() > 0 && humidity.getTop() >= temp.getBottom());
    }

    @Test
    public void exportMailsAPdfOfTheChartAndTheCompleteHistoryRows() throws Exception {
        TestSupport.uploadReading(mac, "20.5", "41.0");
        // Upload times are kept to the second, as the yyyy.MM.dd.HH.mm.ss values below show, so
        // sleeping over a second gives each row its own time.
        Thread.sleep(1100);
        // The empty humidity makes this row one the PDF must leave out.
        TestSupport.uploadReading(mac, "27.25", "");
        Thread.sleep(1100);
        TestSupport.uploadReading(mac, "22.5", "43.0");
        // A single Influx point gives the chart one entry, which the await below relies on.
        TestSupport.writePoint(mac, 22.5, 43.0, Instant.now());
        DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        GraphFragment graph = openGraph(activity);
        LineChart temp = graph.requireView().findViewById(R.id.temp_graph);
        TestSupport.await("the charts", () -> entries(temp).size() == 1);
        // As on a phone, the shared Documents folder lies in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getParentFile().toPath());
        graph.onOptionsItemSelected(new RoboMenuItem(R.id.export_pdf));
        // The toast appears at once; the chooser comes later, so the test waits for it.
        assertEquals("Wait a moment! ", ShadowToast.getTextOfLatestToast());
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda keep the intent it found for use after await.
        TestSupport.await("the chooser", () -> (started[0] = TestSupport.nextStarted(activity)) != null);
        Intent chooser = started[0];
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // The file goes out through the FileProvider, as a file:// URI may not leave the app.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
        // The PDF is found in the Documents folder by the URI's last path segment.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), uri.getLastPathSegment());
        PdfReader reader = new PdfReader(pdf.getPath());
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        reader.close();
        assertTrue(text, text.contains(mac));
        // Rows with an empty reading are left out; the others come in time order.
        assertTrue(text, text.indexOf("20.5 41.0") >= 0 && text.indexOf("20.5 41.0") < text.indexOf("22.5 43.0"));
        assertFalse(text, text.contains("27.25"));
    }

    @Test
    public void exportWithoutTheStorageGrantsOnlyAsksForThem() {
        TestSupport.writePoint(mac, 22.5, 43.0, Instant.now());
        DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        // The denial comes after the activity is built but before the graph opens and the export
        // is chosen.
        shadowOf(TestSupport.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        GraphFragment graph = openGraph(activity);
        LineChart temp = graph.requireView().findViewById(R.id.temp_graph);
        TestSupport.await("the charts", () -> entries(temp).size() == 1);
        graph.onOptionsItemSelected(new RoboMenuItem(R.id.export_pdf));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // No chooser or other activity may start when the grants are missing.
        assertNull(TestSupport.nextStarted(activity));
    }

    @Test
    public void historyOrderAndFluxQuoting() {
        List<DataItem> items = new ArrayList<>(Arrays.asList(item("2024.05.01.10.00.05"), item("2023.12.31.23.59.59"), item("2024.05.01.09.59.59")));
        // byDate sorts oldest first: the 2023 time comes before both 2024 times, and 09.59.59
        // before 10.00.05 on the same day.
        items.sort(GraphFragment.byDate);
        assertEquals("2023.12.31.23.59.59", items.get(0).getUploadTime());
        assertEquals("2024.05.01.10.00.05", items.get(2).getUploadTime());
        // Quoting wraps the value in double quotes and puts a backslash before each quote and
        // backslash, so a"b\c becomes "a\"b\\c".
        assertEquals("\"a\\\"b\\\\c\"", GraphFragment.getQuotedString("a\"b\\c"));
    }

    private static DataItem item(String uploadTime) {
        DataItem item = new DataItem();
        item.setUploadTime(uploadTime);
        return item;
    }
}
