/*
 * Drives BeaconService end to end under Robolectric, with a logged-in phone and a fresh random MAC
 * for each test. A simulated advertisement is heard, kept in the Room sensor table and written to
 * the InfluxDB tempsense bucket. It is then uploaded, published over MQTT and deleted from the
 * table. The helpers read the table on a worker thread and query Influx only for this test's host
 * tag, so readings from other tests cannot satisfy these checks. Each test builds the service from
 * the start intent that startBroadcast queues, then drives create and startCommand itself.
 */
package in.ixtazo.bluesense.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.influxdb.query.FluxTable;
import com.kkmcn.kbeaconlib2.KBeacon;

import in.ixtazo.bluesense.App;
import in.ixtazo.bluesense.TestSupport;
import in.ixtazo.bluesense.database.AppRoomDataBase;
import in.ixtazo.bluesense.database.model.SensorDataList;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class BeaconServiceTest {
    /**
     * Set anew in setUp, so stored() and the Influx queries match only rows written during this
     * test.
     */
    private String mac;

    @Before
    public void setUp() {
        TestSupport.loggedInPhone();
        mac = TestSupport.randomMac("AA");
    }

    @After
    public void tearDown() {
        TestSupport.awaitStartedWork();
    }

    private List<SensorDataList> storedRows() {
        // Room is read through TestSupport.onWorker and returns the whole sensor list; stored()
        // does the filtering by MAC.
        return TestSupport.onWorker(() -> AppRoomDataBase.getDatabase(TestSupport.app()).sensorListDao().getAllSensorList());
    }

    /**
     * Returns true as soon as any row carries this test's MAC, and false for an empty table, which
     * is the state the final delete check waits for.
     */
    private boolean stored() {
        for (SensorDataList row : storedRows()) {
            if (mac.equals(row.getMac())) {
                return true;
            }
        }
        return false;
    }

    private List<FluxTable> influxTemperature() {
        // The host tag is the MAC without colons, so AA:12:34:56:78:9A is queried as AA123456789A;
        // the range keeps only the last hour of points.
        return App.getInfluxInstance().getQueryApi().query("from(bucket: \"tempsense\")|> range(start: -1h)"
                + "|> filter(fn: (r) => r[\"_measurement\"] == \"mem\")|> filter(fn: (r) => r[\"_field\"] == \"device_temperature\")"
                + "|> filter(fn: (r) => r[\"host\"] == \"" + mac.replace(":", "") + "\")");
    }

    @Test
    public void discoveredBeaconsAreStoredWrittenToInfluxThenUploadedAndPublished() throws Exception {
        // Copy-on-write lists, because the MQTT callback and the beacon listener add to them on
        // other threads while the test thread reads them.
        List<String> published = new CopyOnWriteArrayList<>();
        // The subscriber connects before the service starts, so a message published later in the
        // test reaches it.
        MqttClient subscriber = new MqttClient("tcp://localhost:1883", MqttClient.generateClientId(), new MemoryPersistence());
        subscriber.connect();
        subscriber.subscribe("5550100123", (topic, message) -> published.add(new String(message.getPayload())));
        List<KBeacon> heard = new CopyOnWriteArrayList<>();
        // The listener adds every batch of beacons the service reports, so heard.get(0) is the
        // first beacon heard.
        BeaconService.startBroadcast(TestSupport.app(), UUID.randomUUID(), beacons -> heard.addAll(java.util.Arrays.asList(beacons)));
        // Robolectric does not run the queued start, so the test takes the intent and builds the
        // service from it.
        Intent start = shadowOf(TestSupport.app()).getNextStartedService();
        ServiceController<BeaconService> controller = Robolectric.buildService(BeaconService.class, start).create().startCommand(0, 1);
        BeaconService service = controller.get();
        // The service must be in the foreground, with a notification title beginning with this
        // text.
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertTrue(foreground.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("Nearby Devices Available"));

        // The upload that the service runs at its start ends before the beacon is heard, else it
        // may upload and delete the row before the test sees it stored.
        Field executor = BeaconService.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ((ScheduledThreadPoolExecutor) executor.get(service)).submit(() -> null).get();
        // RSSI -58, temperature 4.25 and humidity 61.5; the same 4.25 and 61.5 are expected later
        // in Influx and in the last-record response.
        TestSupport.advertise(TestSupport.beaconScan(mac, "Fridge", -58, 4.25, 61.5));
        TestSupport.await("the stored reading", this::stored);
        assertEquals(mac, heard.get(0).getMac());
        TestSupport.await("the InfluxDB point", () -> !influxTemperature().isEmpty());
        // The first record of the first table is the temperature value, compared within 0.001.
        assertEquals(4.25, (Double) influxTemperature().get(0).getRecords().get(0).getValue(), 0.001);

        // The upload publishes over MQTT, so the app's connection must be up before uploadData
        // runs, or the subscriber could miss the message.
        TestSupport.await("the MQTT connection", App::isMqttConnected);
        // uploadData is private, so it is reached by reflection and run through onWorker rather
        // than on the test thread.
        Method upload = BeaconService.class.getDeclaredMethod("uploadData");
        upload.setAccessible(true);
        TestSupport.onWorker(() -> upload.invoke(service));
        // The sync response is searched for this MAC's device_mac entry; await polls until the
        // uploaded row appears.
        TestSupport.await("the upload", () -> TestSupport.fetch("https://bluesense.example/a/sync.php").contains("\"device_mac\": \"" + mac + "\""));
        TestSupport.await("the MQTT message", () -> published.stream().anyMatch(m -> m.contains("device_mac=" + mac)));
        String lastRecord = TestSupport.fetch("https://sensor-api.example/sensor/v3/getMACLastRecord.php?mac=" + mac);
        // The server returns the readings as strings such as "4.25"; passing the whole response as
        // the message shows it when the check fails.
        assertTrue(lastRecord, lastRecord.contains("\"device_temperature\": \"4.25\"") && lastRecord.contains("\"device_humidity\": \"61.5\""));
        // The delete follows the upload, so the test waits for the row to disappear rather than
        // asserting it at once.
        TestSupport.await("the uploaded row's delete", () -> !stored());
        subscriber.disconnect();

        // A stopped service scans and uploads no more.
        controller.destroy();
        // Destroying the service must unregister every LE scan callback and shut down its
        // executor.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertTrue(((ScheduledThreadPoolExecutor) executor.get(service)).isShutdown());
    }

    @Test
    public void aBeaconWithoutSensorReadingsStillReachesInflux() {
        // A null listener: the service has to run without anyone listening for beacons.
        BeaconService.startBroadcast(TestSupport.app(), UUID.randomUUID(), null);
        ServiceController<BeaconService> controller = Robolectric.buildService(BeaconService.class, shadowOf(TestSupport.app()).getNextStartedService()).create().startCommand(0, 1);
        // Only an Eddystone TLM packet: battery mV and temperature, no humidity.
        TestSupport.advertise(TestSupport.advertisement(mac, "Tag", -70, new byte[]{3, 4, 0x0B, (byte) 0xB8, 0x07, (byte) 0xD0}));
        // The query filters on the rssi field for this host, a field written even though this
        // packet has no humidity reading.
        TestSupport.await("the InfluxDB point", () -> !App.getInfluxInstance().getQueryApi().query("from(bucket: \"tempsense\")|> range(start: -1h)"
                + "|> filter(fn: (r) => r[\"_field\"] == \"rssi\")|> filter(fn: (r) => r[\"host\"] == \"" + mac.replace(":", "") + "\")").isEmpty());
        controller.destroy();
    }

    @Test
    public void scanWithoutBluetoothTellsTheUser() {
        // The adapter is disabled before the service starts, so the service has to tell the user
        // through a toast.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BeaconService.startBroadcast(TestSupport.app(), UUID.randomUUID(), null);
        ServiceController<BeaconService> controller = Robolectric.buildService(BeaconService.class, shadowOf(TestSupport.app()).getNextStartedService()).create().startCommand(0, 1);
        // The toast is posted to the main looper, so the looper must be idled before the latest
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Turn on your bluetooth", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }
}
