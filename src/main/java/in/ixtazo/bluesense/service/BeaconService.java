/*
 * Runs as a foreground service that scans for nearby beacons through a shared beacon manager and
 * turns each advertisement into a SensorDataList row in the Room database. Each reading is also
 * written as an InfluxDB point, and once a minute the stored rows are drained by posting them
 * through VolleyPost and, when connected, publishing them over MQTT. onStartCommand with
 * ACTION_START starts the upload scheduler, configures the manager from stored preferences and
 * begins scanning. Discovery callbacks hand each batch to the static listener and to a new thread
 * that stores it. devicesCount and the notification are updated from those storing threads and
 * from the BLE state callback.
 */
package in.ixtazo.bluesense.service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleService;

import com.influxdb.client.WriteApi;
import com.influxdb.client.domain.WritePrecision;
import com.influxdb.client.write.Point;
import com.kkmcn.kbeaconlib2.KBAdvPackage.KBAccSensorValue;
import com.kkmcn.kbeaconlib2.KBAdvPackage.KBAdvPacketEddyTLM;
import com.kkmcn.kbeaconlib2.KBAdvPackage.KBAdvPacketSensor;
import com.kkmcn.kbeaconlib2.KBeacon;
import com.kkmcn.kbeaconlib2.KBeaconsMgr;

import in.ixtazo.bluesense.App;
import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.SharePreferenceMgr;
import in.ixtazo.bluesense.SplashActivity;
import in.ixtazo.bluesense.adapter.ServiceListener;
import in.ixtazo.bluesense.database.AppRoomDataBase;
import in.ixtazo.bluesense.database.model.SensorDataList;
import in.ixtazo.bluesense.recordhistory.VolleyPost;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Foreground service that scans for beacons, stores their data and uploads it periodically

public class BeaconService extends LifecycleService implements KBeaconsMgr.KBeaconMgrDelegate, LifecycleObserver {

    /**
     * Prefix shared by the intent action and extras so they are scoped to this package;
     * ACTION_START, for example, becomes in.ixtazo.bluesense.service.ACTION_START.
     */
    private static final String PREFIX = "in.ixtazo.bluesense.service.";
    public static final String ACTION_START = PREFIX + "ACTION_START";
    /**
     * Filled by startBroadcast with the caller's UUID wrapped in a ParcelUuid.
     */
    public static final String EXTRA_BEACON_STORE_ID = PREFIX + "EXTRA_BEACON_STORE_ID";
    public static final String EXTRA_USER_TRIGGERED = PREFIX + "EXTRA_USER_TRIGGERED";
    /**
     * Notification channel id; updateNotification registers it on API 26 and later, and every
     * status notification is posted to it.
     */
    public static final String CHANNEL_ID = "status";
    public static final int NOTIFICATION_ID = 1;
    private static final Logger sLogger = LoggerFactory.getLogger(BeaconService.class);
    /**
     * Set in onCreate, so it refers to the running instance from creation until onDestroy.
     */
    private static BeaconService sInstance;
    /**
     * Static so a listener passed to startBroadcast before the service exists is still seen by
     * onBeaconDiscovered; a null listener keeps whatever was stored before.
     */
    static ServiceListener serviceListener;
    private final ServiceControl mBinder = new ServiceControl();
    private KBeaconsMgr mBeaconsMgr;
    private SharePreferenceMgr mPref;
    private String TAG = "Service work";
    /**
     * Counts scan failures reported through onScanFailed and is not reset in this class, so once
     * it reaches MAX_ERROR_SCAN_NUMBER every later failure also shows a toast.
     */
    private int mScanFailedContinueNum = 0;
    private final static int MAX_ERROR_SCAN_NUMBER = 200;
    /**
     * Size of the latest non-empty discovery batch, shown in the notification title; storeData
     * sets it and a BLE state of 0 resets it to 0.
     */
    private int devicesCount = 0;
    /**
     * One worker thread, so upload runs never overlap each other; onDestroy shuts it down.
     */
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    /**
     * Handle to the repeating upload task created by startScheduler.
     */
    ScheduledFuture<?> schedulerFuture;


    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Loaded once; later read for the RSSI filter, the scan mode and the latitude and
        // longitude written into each stored row.
        mPref = SharePreferenceMgr.shareInstance(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Posted first so the service enters the foreground promptly, as Android requires after
        // startForegroundService.
        updateNotification("Looking for available devices...");
        final String action = intent.getAction();
        switch (action) {
            case ACTION_START:
                sLogger.info("Action: starting new broadcast");
                // The upload task runs with zero initial delay, so rows left in the database from
                // an earlier run are sent on its first pass.
                startScheduler();
                HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
                // The manager is a shared singleton; making this service its delegate routes
                // discovery, scan-failure and BLE-state callbacks to the methods below.
                mBeaconsMgr = KBeaconsMgr.sharedBeaconManager(this);
                mBeaconsMgr.delegate = this;
                if (mPref != null) {
                    mBeaconsMgr.setScanMinRssiFilter(mPref.getRssiValue());
                    // A stored mode of 3 is passed to the manager as -1, and any other stored
                    // value passes through unchanged; a stored 1, for example, sets mode 1.
                    if (mPref.getScanMode() == 3)
                        mBeaconsMgr.setScanMode(-1);
                    else
                        mBeaconsMgr.setScanMode(mPref.getScanMode());
                }
                mBeaconsMgr.setScanAdvTypeFilter(7);
                mBeaconsMgr.setScanLegacyMode(true);
                // Scanning starts only after the delegate and filters are set, so the first
                // results already go through them.
                handleStartScan();
                thread.start();
                break;
            default:
                sLogger.warn("Unknown action asked");
                break;
        }

        // With START_NOT_STICKY the system does not recreate the service by itself after killing
        // it; PeriodicWork checks and starts it again.
        return START_NOT_STICKY;
    }

    /**
     * Bind listener
     *
     * @param intent
     */
    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Cleared so the static field does not keep a destroyed service, whose uploads and scan
        // end with it.
        sInstance = null;
        // shutdownNow drops pending upload runs and attempts to interrupt one in progress.
        executor.shutdownNow();
        if (mBeaconsMgr != null) {
            // The manager is null when the service was only bound and never received ACTION_START.
            mBeaconsMgr.stopScanning();
        }
        super.onDestroy();
    }

    /**
     * Starts the service with the given beacon store ID.
     *
     * @param context
     * @param beaconStoreId
     * @param listener
     */
    public static void startBroadcast(final Context context, final UUID beaconStoreId, final ServiceListener listener) {
        if (listener != null)
            serviceListener = listener;
        final Intent intent = new Intent(context, BeaconService.class);
        intent.setAction(ACTION_START);
        // Wrapping in ParcelUuid lets the UUID travel as a Parcelable intent extra.
        intent.putExtra(EXTRA_BEACON_STORE_ID, new ParcelUuid(beaconStoreId));
        // On API 26 and later this obliges the service to call startForeground soon after
        // starting, which onStartCommand does through updateNotification.
        ContextCompat.startForegroundService(context, intent);
    }


    /**
     * Binds to this service.
     *
     * @param context
     * @param serviceConnection
     */
    public static void bindService(final Context context, final ServiceConnection serviceConnection) {
        Intent intent = new Intent(context, BeaconService.class);
        // BIND_AUTO_CREATE creates the service if needed, but a service created only by binding
        // does not scan until an ACTION_START intent arrives.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbind from this service.
     *
     * @param context
     * @param serviceConnection
     */
    public static void unbindService(final Context context, final ServiceConnection serviceConnection) {
        // The ServiceConnection must be the same object that was passed to bindService.
        context.unbindService(serviceConnection);
    }

    /**
     * Creates / update its own notification and attaches to the service
     *
     * @param status
     */
    private void updateNotification(final String status) {
        PendingIntent contentIntent;
        Intent intent = new Intent(this, SplashActivity.class);
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass FLAG_UPDATE_CURRENT
        // alone; request code 0 makes every call reuse and update the same PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // If SDK >= 26, register the status channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final CharSequence channelName = getString(R.string.notif_channel_name);
            final String channelDescription = getString(R.string.notif_channel_description);
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every update keeps a single channel; on API 26 and later its low importance
            // governs, while PRIORITY_HIGH applies only to older versions.
            final NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(channelDescription);
            // Register the channel with the system
            final NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        // Create an ongoing high-priority notification with a red accent color
        final NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notifBuilder.setSmallIcon(R.drawable.ic_beacon_ibeacon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle("Nearby Devices Available : " + devicesCount)
                .setContentText(status)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(status))
                .setColor(Color.RED).setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(contentIntent);
        // Reusing NOTIFICATION_ID replaces the previous notification, so each call rewrites the
        // title with the current devicesCount and the text with status.
        startForeground(NOTIFICATION_ID, notifBuilder.build());
    }

    @Override
    public void onBeaconDiscovered(KBeacon[] beacons) {
        Log.e(TAG, "onBeaconDiscovered " + beacons.length);
        // Empty batches are ignored, so devicesCount and the notification keep the last non-empty
        // result.
        if (beacons.length > 0) {
            if (BeaconService.serviceListener != null) {
                // The listener is called on the callback thread, before storing of this batch
                // begins.
                BeaconService.serviceListener.onMessageEvent(beacons);
            }
            // Storing runs off the callback thread because it does a database insert and a network
            // write per beacon; each batch gets its own thread, so two batches can be stored at
            // the same time.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    storeData(beacons);
                }
            }).start();
        }
    }

    private void storeData(KBeacon[] beacons) {
        // Text accumulates across all beacons in the batch, so after the second beacon the
        // notification shows both, each ended by a dashed line.
        String deviceDetails = "";
        devicesCount = beacons.length;
        for (KBeacon beacon : beacons) {
            SensorDataList sensorDataList = new SensorDataList();
            // Second-resolution timestamp in the form yyyy.MM.dd.HH.mm.ss; uploadData later uses
            // it as the key to delete the row.
            String timeStamp = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
            sensorDataList.setUpload_time(timeStamp);
            sensorDataList.setLatitude(mPref.getLatitude());
            sensorDataList.setLongitude(mPref.getLongitude());
            // A beacon without a name leaves device_name unset, and uploadData then sends "0" for
            // it.
            if (beacon.getName() != null) {
                if (beacon.getName().length() > 0) {
                    String device_name = getValueOrDefault(beacon.getName(), "0");
                    sensorDataList.setDevice_name(device_name);
                    deviceDetails = deviceDetails + " Device Name: " + device_name;
                }
            }
            String device_mac = getValueOrDefault(beacon.getMac(), "0");
            sensorDataList.setMac(device_mac);
            deviceDetails = deviceDetails + " Mac: " + device_mac;
            // An RSSI of -67 is stored as "-67"; the string of a number is never empty, so the
            // default is not used.
            String device_rssi = getValueOrDefault(beacon.getRssi().toString(), "0");
            sensorDataList.setRssi(device_rssi);
            deviceDetails = deviceDetails + " RSSI: " + device_rssi;
            // 3: Eddystone TLM packet, 1: sensor packet
            KBAdvPacketEddyTLM etlmAdvPacket = (KBAdvPacketEddyTLM) beacon.getAdvPacketByType(3);
            KBAdvPacketSensor sensorAdvPacket = (KBAdvPacketSensor) beacon.getAdvPacketByType(1);
            // TLM battery and temperature go into their own columns, separate from the
            // sensor-packet values below.
            if (etlmAdvPacket != null) {
                String eddyTML = getValueOrDefault(etlmAdvPacket.getBatteryLevel().toString(), "0");
                sensorDataList.setEddy_tml(eddyTML);
                deviceDetails = deviceDetails + getApplicationContext().getString(R.string.BEACON_BATTERY) + eddyTML;
                String eddyTML_Temp = getValueOrDefault(etlmAdvPacket.getTemperature().toString(), "0");
                sensorDataList.setEddy_tml_temp(eddyTML_Temp);
                deviceDetails = deviceDetails + getApplicationContext().getString(R.string.BEACON_TEMPERATURE) + eddyTML_Temp;
            }
            if (sensorAdvPacket != null) {
                // Each sensor reading is null-checked on its own, so a packet carrying only a
                // temperature still stores it and leaves the other columns unset.
                if (sensorAdvPacket.getBatteryLevel() != null) {
                    String battery = getValueOrDefault(sensorAdvPacket.getBatteryLevel().toString(), "0");
                    sensorDataList.setBattery(battery);
                    deviceDetails = deviceDetails + getApplicationContext().getString(R.string.BEACON_VOLTAGE) + sensorAdvPacket.getBatteryLevel();
                }
                if (sensorAdvPacket.getTemperature() != null) {
                    String device_temperature = getValueOrDefault(sensorAdvPacket.getTemperature().toString(), "0");
                    sensorDataList.setDevice_temperature(device_temperature);
                    deviceDetails = deviceDetails + getApplicationContext().getString(R.string.BEACON_TEMPERATURE) + sensorAdvPacket.getTemperature();
                }
                if (sensorAdvPacket.getHumidity() != null) {
                    // The "0" fallback comes from the check that follows; a reading of 45.5 is
                    // stored as "45.5" and shown as 45.5%.
                    String device_humidity = getValueOrDefault(sensorAdvPacket.getHumidity().toString(), sensorAdvPacket.getHumidity().toString());
                    if (device_humidity == null || device_humidity.isEmpty())
                        device_humidity = "0";
                    String humidityText = getApplicationContext().getString(R.string.BEACON_HUM) + device_humidity + "%";
                    sensorDataList.setDevice_humidity(device_humidity);
                    deviceDetails = deviceDetails + humidityText;
                }
                // Each axis is stored as its own string column; x=12, y=-3, z=1020 gives "12",
                // "-3" and "1020".
                KBAccSensorValue acc = sensorAdvPacket.getAccSensor();
                if (acc != null) {
                    String accPosition = getApplicationContext().getString(R.string.BEACON_ACC_POS) + "x=" + acc.xAis + ",y=" + acc.yAis + ",z=" + acc.zAis;
                    String device_xx = getValueOrDefault(acc.xAis.toString(), "0");
                    sensorDataList.setDevice_xx(device_xx);
                    String device_yx = getValueOrDefault(acc.yAis.toString(), "0");
                    sensorDataList.setDevice_yx(device_yx);
                    String device_zx = getValueOrDefault(acc.zAis.toString(), "0");
                    sensorDataList.setDevice_zx(device_zx);
                }
            }
            // The row is inserted before the time-series write, so a failure in that write still
            // leaves the row for uploadData.
            AppRoomDataBase.getDatabase(this).sensorListDao().insertAll(sensorDataList);
            deviceDetails += "\n------------------------\n";
            // The notification is refreshed after each beacon rather than once per batch.
            updateNotification(deviceDetails);

            // Any failure in building or writing the point, such as a stored value that
            // Float.valueOf cannot parse, is caught and printed so the loop goes on with the next
            // beacon.
            try {
                // Day-only date, written as a field next to the full Upload_time.
                String influxDate = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
                Point point = null;
                // Point building uses java.time.Instant, which Android provides from API 26;
                // Latitude and Longitude are parsed from the stored preference strings, so they
                // must be numeric.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The MAC without colons becomes the tag, for example "AA:BB:CC:DD:EE:FF"
                    // becomes "AABBCCDDEEFF". A reading the beacon did not send stays out of the
                    // point (null fields are not written).
                    point = Point.measurement("mem")
                            .addTag("host", sensorDataList.getMac().replace(":", ""))
                            .addField("device_temperature", sensorDataList.getDevice_temperature() == null ? null : Float.valueOf(sensorDataList.getDevice_temperature()))
                            .addField("device_humidity", sensorDataList.getDevice_humidity() == null ? null : Float.valueOf(sensorDataList.getDevice_humidity()))
                            .addField("rssi", Float.valueOf(sensorDataList.getRssi()))
                            .addField("Upload_time", sensorDataList.getUpload_time())
                            .addField("used_date", influxDate)
                            .addField("device_mac", sensorDataList.getMac().replace(":", ""))
                            .addField("Latitude", Float.valueOf(sensorDataList.getLatitude()))
                            .addField("Longitude", Float.valueOf(sensorDataList.getLongitude()))
                            .time(Instant.now(), WritePrecision.NS);
                }

                // try-with-resources closes the WriteApi after this one point is written.
                try (WriteApi writeApi = App.getInfluxInstance().getWriteApi()) {
                    writeApi.writePoint(point);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }

    }

    /**
     * Runs on the scheduler thread: reads every stored row, sends each one, then deletes it by its
     * upload time.
     */
    private void uploadData() {
        List<SensorDataList> sensorDataLists = AppRoomDataBase.getDatabase(this).sensorListDao().getAllSensorList();
        // A null or empty list means nothing is sent until the next run.
        if (sensorDataLists != null) {
            if (sensorDataLists.size() > 0) {
                Log.e(TAG, "Data found ...");
                for (SensorDataList dataList : sensorDataLists) {
                    // Every key gets a value, with missing ones sent as "0", so each message
                    // carries the same set of keys.
                    Map<String, String> params = new HashMap<>();
                    params.put("Upload_time", getValueOrDefault(dataList.getUpload_time(), "0"));
                    params.put("Latitude", getValueOrDefault(dataList.getLatitude(), "0"));
                    params.put("Longitude", getValueOrDefault(dataList.getLongitude(), "0"));
                    params.put("ClassName", "LeDevice.java");
                    params.put("manufacture", Build.MANUFACTURER);
                    params.put("model", Build.MODEL);
                    params.put("device_name", getValueOrDefault(dataList.getDevice_name(), "0"));
                    params.put("device_mac", getValueOrDefault(dataList.getMac(), "0"));
                    params.put("rssi", getValueOrDefault(dataList.getRssi(), "0"));
                    params.put("eddyTML", getValueOrDefault(dataList.getEddy_tml(), "0"));
                    params.put("eddyTML_Temp", getValueOrDefault(dataList.getEddy_tml_temp(), "0"));
                    params.put("battery", getValueOrDefault(dataList.getBattery(), "0"));
                    params.put("device_temperature", getValueOrDefault(dataList.getDevice_temperature(), "0"));
                    params.put("device_humidity", getValueOrDefault(dataList.getDevice_humidity(), "0"));
                    params.put("device_Xx", getValueOrDefault(dataList.getDevice_xx(), "0"));
                    params.put("device_Yx", getValueOrDefault(dataList.getDevice_yx(), "0"));
                    params.put("device_Zx", getValueOrDefault(dataList.getDevice_zx(), "0"));

                    // The Android ID is read for every row and is the same for all rows sent from
                    // this installation.
                    @SuppressLint("HardwareIds")
                    String androidID = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    params.put("device_ID", getValueOrDefault(androidID, androidID));
                    // The loop does not wait for or check an HTTP result before the delete below.
                    VolleyPost.getInstance(this).storeInQueue(params);
                    try {
                        // The MQTT publish is skipped while disconnected, so those rows go out
                        // only through VolleyPost before deletion.
                        if (App.isMqttConnected()) {
                            MqttMessage message = new MqttMessage();
                            message.clearPayload();
                            // The payload is the map's toString form, such as {rssi=-67,
                            // battery=3000, ...} in HashMap order, not JSON.
                            message.setPayload(params.toString().getBytes());
                            // QoS 2 asks the broker for exactly-once delivery.
                            message.setQos(2);
                            App.getMqttAndroidClient().publish("5550100123", message);
                        }
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }

                    // Deletion is keyed by Upload_time, which has one-second resolution, so rows
                    // stamped in the same second are matched together.
                    AppRoomDataBase.getDatabase(this).sensorListDao().deleteSensorUploadedData(dataList.getUpload_time());

                }

            }
        }


    }


    /**
     * Central BLE state changed callback
     *
     * @param state
     */
    @Override
    public void onCentralBleStateChang(int state) {
        // State 0 clears the count and restarts scanning; any other state is ignored.
        if (state == 0) {
            devicesCount = 0;
            handleStartScan();
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        Log.e(TAG, "Start N scan failed：" + errorCode);
        updateNotification("Device scan failed!");
        // Toasts begin only once the count reaches 200 and then appear on every further failure;
        // the 201st failure shows error time:200 because the increment comes after the check.
        if (mScanFailedContinueNum >= MAX_ERROR_SCAN_NUMBER) {
            toastShow("scan encounter error, error time:" + mScanFailedContinueNum);
        }

        mScanFailedContinueNum++;
    }

    /**
     * Called at start and again when the BLE state turns to 0; return code 0 is success, 1 reports
     * missing location permission, 2 asks to turn on Bluetooth, and any other code is an unknown
     * error.
     */
    private void handleStartScan() {
        //Devices scanning
        updateNotification("Device scan in progress...");
        final int nStartScan = mBeaconsMgr.startScanning();
        if (nStartScan == 0) {
            Log.v(TAG, "start scan success");
        } else if (nStartScan == 2) {
            toastShow("Turn on your bluetooth");
        } else if (nStartScan == 1) {
            toastShow("BLE scanning has no location permission");
        } else {
            toastShow("BLE scanning unknown error");
        }
    }

    /**
     * Toast
     *
     * @param strMsg
     */
    public void toastShow(String strMsg) {
        // setGravity may be ignored for text toasts on newer Android versions, which place them
        // themselves.
        Toast toast = Toast.makeText(this, strMsg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Empty Binder returned by onBind, so bound clients get a connection but no methods to call.
     */
    public class ServiceControl extends Binder {
    }

    /**
     * Returns defaultValue only for null or empty input; (null, "0") gives "0" and ("AB", "0")
     * gives "AB".
     */
    public String getValueOrDefault(String value, String defaultValue) {
        return isNotNullOrEmpty(value) ? value : defaultValue;
    }

    private static boolean isNotNullOrEmpty(String str) {
        return str != null && !str.isEmpty();
    }

    public void startScheduler() {
        // With a fixed delay, each run starts one minute after the previous one ends, so a slow
        // upload pushes the next run back instead of overlapping it.
        schedulerFuture = executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                    Log.e(TAG,"uploading start...");
                    uploadData();
            }
        }, 0, 1, TimeUnit.MINUTES);
    }
}
