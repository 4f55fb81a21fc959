package in.ixtazo.bluesense;

import android.app.Application;

import com.influxdb.client.InfluxDBClient;
import com.influxdb.client.InfluxDBClientFactory;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Holds the process-wide InfluxDB and MQTT clients. Their addresses and the token come from the
 * settings in res/values (influx_url, influx_token, influx_org, influx_bucket, mqtt_url).
 */
public class App extends Application {
    private static App sInstance;
    private static InfluxDBClient influxDBClient;
    private static MqttAsyncClient mqttClient;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        connectMqtt();
    }

    /**
     * Built on first use and then shared, so every caller writes to and reads from one client.
     */
    public static synchronized InfluxDBClient getInfluxInstance() {
        if (influxDBClient == null) {
            influxDBClient = InfluxDBClientFactory.create(sInstance.getString(R.string.influx_url),
                    sInstance.getString(R.string.influx_token).toCharArray(),
                    sInstance.getString(R.string.influx_org), sInstance.getString(R.string.influx_bucket));
        }
        return influxDBClient;
    }

    public static boolean isMqttConnected() {
        return mqttClient != null && mqttClient.isConnected();
    }

    public static MqttAsyncClient getMqttAndroidClient() {
        return mqttClient;
    }

    /**
     * Connects in the background; until the broker answers, isMqttConnected stays false and the
     * upload skips the publish.
     */
    private void connectMqtt() {
        try {
            if (mqttClient == null) {
                mqttClient = new MqttAsyncClient(getString(R.string.mqtt_url),
                        MqttAsyncClient.generateClientId(), new MemoryPersistence());
            }
            if (!mqttClient.isConnected()) {
                MqttConnectOptions options = new MqttConnectOptions();
                options.setAutomaticReconnect(true);
                options.setCleanSession(true);
                mqttClient.connect(options);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
}
