package in.ixtazo.bluesense;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;

import com.android.volley.RequestQueue;

import com.influxdb.client.domain.WritePrecision;
import com.influxdb.client.write.Point;
import com.kkmcn.kbeaconlib2.KBeaconsMgr;

import in.ixtazo.bluesense.database.AppRoomDataBase;
import in.ixtazo.bluesense.network.RetroFitInstance;
import in.ixtazo.bluesense.recordhistory.VolleyPost;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Shared test plumbing: fresh singletons per test (each test has a new Application), waiting on
 * the main looper for answers from the server stand-ins, and the user's grants.
 */
public final class TestSupport {
    /** The user of stubs/servers/backend-data.json with two devices. */
    public static final String USER_ID = "7";
    public static final String DEVICE = "BC57290093D3";
    public static final String SECOND_DEVICE = "BC57290093D4";

    /** The threads that were alive when the test began (see awaitStartedWork). */
    private static Set<Thread> threadsAtStart = Collections.emptySet();

    static {
        // Retrofit picks its platform once, from java.vm.name: on a device ("Dalvik") it answers
        // on the main thread, as the app expects. OkHttp and the rest keep the JVM's value.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestSupport.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The app's process-wide singletons keep the context of the test that made them, so each test
     * starts them anew. Robolectric creates no manifest content providers: the manifest's
     * InitializationProvider (which starts WorkManager) is created here, as Android would.
     */
    public static void resetSingletons() {
        clear(SharePreferenceMgr.class, "sPrefMgr");
        clear(AppRoomDataBase.class, "INSTANCE");
        clear(VolleyPost.class, "instance");
        clear(KBeaconsMgr.class, "sInstance");
        clear(RetroFitInstance.class, "retrofit");
        clear(WorkManagerImpl.class, "sDelegatedInstance");
        clear(WorkManagerImpl.class, "sDefaultInstance");
        clear(AppInitializer.class, "sInstance");
        Robolectric.setupContentProvider(InitializationProvider.class, app().getPackageName() + ".androidx-startup");
        threadsAtStart = new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    private static void clear(Class<?> type, String name) {
        set(type, name, null);
    }

    /**
     * Sets a private static field of the app (a singleton a test replaces).
     */
    public static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A phone with Bluetooth LE on which the user has given every grant the app asks for.
     */
    public static void grantAll() {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SCHEDULE_EXACT_ALARM,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * The usual start of a test: fresh singletons, a phone with every grant, the demo user logged in.
     */
    public static void loggedInPhone() {
        resetSingletons();
        grantAll();
        loggedIn();
    }

    public static SharePreferenceMgr loggedIn() {
        SharePreferenceMgr pref = SharePreferenceMgr.shareInstance(app());
        pref.setIsLoggedIn(true);
        pref.setUser("demo");
        pref.setuserId(USER_ID);
        return pref;
    }

    /**
     * Runs the main looper until the condition holds (answers from the stand-ins arrive on other
     * threads and are posted to it).
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * The end of a test that opened screens or started uploads: runs the main looper until the
     * work they started is done, so that no answer reaches the main looper after the test ends
     * (the next test's set-up would run it). That work is the app's own threads (new Thread),
     * Retrofit's and Volley's requests, and WorkManager's runs.
     */
    public static void awaitStartedWork() {
        Dispatcher retrofit = ((OkHttpClient) RetroFitInstance.getRetrofitInstance().callFactory()).dispatcher();
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app());
        Configuration work = workManager.getConfiguration();
        await("the work the test started", () -> retrofit.runningCallsCount() + retrofit.queuedCallsCount() == 0
                && Thread.getAllStackTraces().keySet().stream().noneMatch(TestSupport::startedByTheApp)
                && volleyRequests() == 0
                && !workManager.getProcessor().hasWork() && !workManager.getWorkTaskExecutor().getBackgroundExecutor().hasPendingTasks()
                && idle(work.getTaskExecutor()) && idle(work.getExecutor())
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static boolean startedByTheApp(Thread thread) {
        return thread.getClass() == Thread.class && thread.getName().startsWith("Thread-") && !threadsAtStart.contains(thread);
    }

    private static boolean idle(Executor executor) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /**
     * Requests of VolleyPost's queue that have not finished: Volley finishes a request on the main
     * looper, after its answer is handed to the listener.
     */
    private static int volleyRequests() {
        try {
            Field instance = VolleyPost.class.getDeclaredField("instance");
            instance.setAccessible(true);
            VolleyPost volleyPost = (VolleyPost) instance.get(null);
            if (volleyPost == null) {
                return 0;
            }
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(volleyPost.getRequestQueue());
            synchronized (requests) {
                return requests.size();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Posts a reading to a/sync.php the way BeaconService's upload does, and waits until the
     * backend stand-in holds it. Returns its upload time.
     */
    public static String uploadReading(String mac, String temperature, String humidity) {
        String uploadTime = TimeUitls.sdf.format(new Date());
        Map<String, String> params = new HashMap<>();
        params.put("Upload_time", uploadTime);
        params.put("Latitude", "12.97");
        params.put("Longitude", "77.59");
        params.put("device_mac", mac);
        params.put("rssi", "-61");
        params.put("battery", "3010");
        params.put("device_temperature", temperature);
        params.put("device_humidity", humidity);
        VolleyPost.getInstance(app()).storeInQueue(params);
        await("the reading at the backend", () -> fetch("https://bluesense.example/a/sync.php").contains(uploadTime));
        return uploadTime;
    }

    /**
     * Writes a point the way BeaconService does (measurement "mem", host tag = MAC without colons).
     */
    public static void writePoint(String mac, double temperature, double humidity, Instant time) {
        Point point = Point.measurement("mem")
                .addTag("host", mac.replace(":", ""))
                .addField("device_temperature", temperature)
                .addField("device_humidity", humidity)
                .addField("rssi", -60.0)
                .addField("Latitude", 12.97)
                .addField("Longitude", 77.59)
                .time(time, WritePrecision.NS);
        App.getInfluxInstance().getWriteApiBlocking().writePoint(point);
    }

    /**
     * The next activity the given one started, passing over the permission requests that
     * AppBaseActivity makes on every start.
     */
    public static Intent nextStarted(Activity activity) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Runs Room work off the main thread, as the app does, and returns its result.
     */
    public static <T> T onWorker(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A MAC address, colons included, that starts with the given byte and is new to each test.
     */
    public static String randomMac(String first) {
        long id = new Random().nextLong() & 0xFFFFFFFFFFL;
        return String.format(Locale.US, first + ":%02X:%02X:%02X:%02X:%02X", id >> 32 & 0xFF, id >> 24 & 0xFF, id >> 16 & 0xFF, id >> 8 & 0xFF, id & 0xFF);
    }

    /**
     * A scan result as a sensor beacon advertises it (format in stubs/README.md): its name, and a
     * sensor packet with battery mV, temperature and humidity in hundredths and three axes.
     */
    public static ScanResult beaconScan(String mac, String name, int rssi, double temperature, double humidity) {
        ByteBuffer sensor = ByteBuffer.allocate(14);
        sensor.put((byte) 1).put((byte) 12).putShort((short) 3010)
                .putShort((short) Math.round(temperature * 100)).putShort((short) Math.round(humidity * 100))
                .putShort((short) 1).putShort((short) -2).putShort((short) 1000);
        return advertisement(mac, name, rssi, sensor.array());
    }

    /**
     * A scan result whose manufacturer data (company 0xFFFF) holds the given packet records.
     */
    public static ScanResult advertisement(String mac, String name, int rssi, byte[] packets) {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteBuffer record = ByteBuffer.allocate(3 + 4 + packets.length + 2 + nameBytes.length);
        record.put(new byte[]{2, 0x01, 0x06});
        record.put((byte) (packets.length + 3)).put((byte) 0xFF).put((byte) 0xFF).put((byte) 0xFF).put(packets);
        record.put((byte) (nameBytes.length + 1)).put((byte) 0x09).put(nameBytes);
        try {
            Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
            parse.setAccessible(true);
            ScanRecord scanRecord = (ScanRecord) parse.invoke(null, (Object) record.array());
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            return new ScanResult(device, scanRecord, rssi, System.nanoTime());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Hands a scan result to every scan the app is running, as the Bluetooth stack would.
     */
    public static void advertise(ScanResult result) {
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /**
     * GET through the JVM's hosts file and trust store, as the app's requests go.
     */
    public static String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
