/*
 * Tests of InfluxDatabase and InfluxDatabaseViewModel against InfluxDB. Each test first writes two
 * readings for a host of its own, then checks per-interval averaging, the chart points, the latest
 * reading and its age. A further test checks that two getLastData calls in flight together each
 * get their own device under a German default locale. After each test, awaitStartedWork runs the
 * main looper until the work the queries started has finished.
 */
package in.ixtazo.bluesense.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.collection.ArrayMap;
import androidx.lifecycle.MutableLiveData;

import com.github.mikephil.charting.data.Entry;

import in.ixtazo.bluesense.TestSupport;
import in.ixtazo.bluesense.model.macHistory.MacHistoryItem;
import in.ixtazo.bluesense.ui.activity.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.util.List;
import java.util.Locale;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class InfluxHelpersTest {
    private String mac;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        // The host is "DD" plus ten hex digits from the low 40 bits of a random long. For example,
        // 0x1A2B3C4D5E gives "DD1A2B3C4D5E", which is unlikely to match points from earlier runs
        // in the same bucket.
        mac = String.format(Locale.US, "DD%010X", new Random().nextLong() & 0xFFFFFFFFFFL);
        Instant now = Instant.now();
        // The two points lie 150 and 90 seconds back, exactly 60 seconds apart. They therefore
        // always fall in different aligned one-minute windows, though both are inside the last
        // hour.
        TestSupport.writePoint(mac, 10.0, 30.0, now.minusSeconds(150));
        TestSupport.writePoint(mac, 20.0, 50.0, now.minusSeconds(90));
    }

    @After
    public void tearDown() {
        TestSupport.awaitStartedWork();
    }

    private String query(String fields, String every) {
        return query(mac, fields, every);
    }

    /**
     * createEmpty: false drops windows with no points, so the row count equals the number of
     * windows that hold data.
     */
    private static String query(String host, String fields, String every) {
        return "from(bucket: " + "\"tempsense\"" + ")|> range(start: -1h)"
                + "|> filter(fn: (r) => r[\"_measurement\"] == \"mem\")"
                + "|> filter(fn: (r) => " + fields + ")"
                + "|> filter(fn: (r) => r[\"host\"] == " + UIUtils.getQuotedString(host) + ")"
                + "|> aggregateWindow(every: " + every + ", fn: mean, createEmpty: false)|> yield(name: \"mean\")";
    }

    /**
     * The answer arrives after the call returns, so the main looper is run until the LiveData
     * holds a value.
     */
    private static <T> T value(MutableLiveData<T> data) {
        TestSupport.await("the InfluxDB answer", () -> data.getValue() != null);
        return data.getValue();
    }

    @Test
    public void fetchInfluxDataAveragesTheTemperaturePerInterval() {
        List<Entry> hourly = InfluxDatabase.fetchInfluxData(UIUtils.getQuotedString(mac), "-1h", "1h");
        List<Entry> perMinute = InfluxDatabase.fetchInfluxData(UIUtils.getQuotedString(mac), "-1h", "1m");
        assertEquals(2, perMinute.size());
        // The second per-minute entry is the later point, whose mean temperature is 20.0.
        assertEquals(20.0f, perMinute.get(1).getY(), 0.001f);
        // The two points can fall on either side of an hour boundary, giving one hourly window or
        // two.
        assertTrue(hourly.size() >= 1 && hourly.size() <= 2);
    }

    @Test
    public void viewModelGivesTheChartPointsTheLatestReadingAndItsAge() {
        InfluxDatabaseViewModel viewModel = new InfluxDatabaseViewModel();
        ArrayMap<String, List<Entry>> points = value(viewModel.getTemperatureData(query("r[\"_field\"] == \"device_temperature\"", "1m")));
        assertEquals(2, points.get(mac).size());
        MacHistoryItem last = value(viewModel.getLastData(query(
                "r[\"_field\"] == \"device_temperature\" or r[\"_field\"] == \"device_humidity\" or r[\"_field\"] == \"rssi\"", "1h")));
        assertEquals(mac, last.getDeviceMac());
        // writePoint stores rssi as -60.0, which comes back as -60.
        assertEquals(-60, last.getRssi());
        assertNotNull(last.getTimeStamp());
        String age = value(viewModel.getLastUpdated(query("r[\"_field\"] == \"device_temperature\"", "1m")));
        // The latest point is 90 seconds old, so the age text is expected in minutes.
        assertTrue(age, age.contains("minute") || age.contains("min"));
    }

    @Test
    public void eachLastDataCallGetsItsOwnDeviceInAnyLocale() {
        // The second host differs from the first only in its first two characters.
        String other = "DE" + mac.substring(2);
        TestSupport.writePoint(other, 5.0, 60.0, Instant.now());
        Locale locale = Locale.getDefault();
        // The default locale is switched to German, then restored in finally so later tests see
        // the original.
        Locale.setDefault(Locale.GERMANY);
        try {
            InfluxDatabaseViewModel viewModel = new InfluxDatabaseViewModel();
            String fields = "r[\"_field\"] == \"device_temperature\" or r[\"_field\"] == \"rssi\"";
            // Both queries are issued before either answer is awaited, so they run at the same
            // time.
            MutableLiveData<MacHistoryItem> first = viewModel.getLastData(query(fields, "1h"));
            MutableLiveData<MacHistoryItem> second = viewModel.getLastData(query(other, fields, "1h"));
            assertEquals(mac, value(first).getDeviceMac());
            assertEquals(other, value(second).getDeviceMac());
            assertEquals(-60, value(second).getRssi());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
