/*
 * Runs Flux queries against the InfluxDB client from App on background threads and hands the
 * results to observers through LiveData. Each getter creates a fresh LiveData, keeps it in a
 * field, starts a thread and returns the LiveData at once, and the value arrives later through
 * postValue. Every thread synchronizes on this view model, so queries from all three getters run
 * one at a time in whatever order the threads take the lock. Any exception is printed and nothing
 * is posted, so observers of that call see no value.
 */
package in.ixtazo.bluesense.database;

import android.text.format.DateUtils;

import androidx.collection.ArrayMap;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.github.mikephil.charting.data.Entry;
import com.influxdb.query.FluxRecord;
import com.influxdb.query.FluxTable;

import in.ixtazo.bluesense.model.macHistory.MacHistoryItem;
import in.ixtazo.bluesense.App;
import in.ixtazo.bluesense.TimeUitls;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class InfluxDatabaseViewModel extends ViewModel {
    private MutableLiveData<ArrayMap<String, List<Entry>>> tempPoints;
    private MutableLiveData<MacHistoryItem> lastData;
    private MutableLiveData<String> lastSeen;

    /**
     * Builds a one-entry map from a host name to its temperature points, where x is the record
     * time in epoch millis and y is the value as a float.
     */
    public MutableLiveData<ArrayMap<String, List<Entry>>> getTemperatureData(String query) {
        tempPoints = new MutableLiveData<>();
        // The thread posts to this call's LiveData, not to whatever the field holds by then.
        MutableLiveData<ArrayMap<String, List<Entry>>> points = tempPoints;
        ArrayMap<String, List<Entry>> data = new ArrayMap<>();
        List<Entry> temps = new ArrayList<>();
        new Thread(() -> {
            synchronized (this) {
                // Stays empty when the query returns no records, so the posted map then holds one
                // empty list under an empty key.
                String mac = "";
                try {
                    List<FluxTable> tables = App.getInfluxInstance().getQueryApi().query(query);
                    for (FluxTable fluxTable : tables) {
                        List<FluxRecord> records = fluxTable.getRecords();
                        for (FluxRecord fluxRecord : records) {
                            // A record without a time throws here, which ends the whole query in
                            // the catch below with nothing posted.
                            Date date = new Date(Objects.requireNonNull(fluxRecord.getTime()).toEpochMilli());
                            // Only temperature fields become points, but every record of any field
                            // sets mac, so the key is the host of the very last record across all
                            // tables.
                            if (Objects.requireNonNull(fluxRecord.getField()).equalsIgnoreCase("device_temperature"))
                                temps.add(new Entry(date.getTime(), ((Double) fluxRecord.getValueByKey("_value")).floatValue()));
                            mac = Objects.requireNonNull(fluxRecord.getValueByKey("host")).toString();
                        }
                    }
                    data.put(mac, temps);
                    points.postValue(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        return points;
    }

    /**
     * Posts a relative "time since" text for each returned record, so a later record replaces the
     * text of an earlier one in the LiveData.
     */
    public MutableLiveData<String> getLastUpdated(String query) {
        lastSeen = new MutableLiveData<>();
        MutableLiveData<String> seen = lastSeen;
        new Thread(() -> {
            synchronized (this) {
                try {
                    List<FluxTable> tables = App.getInfluxInstance().getQueryApi().query(query);
                    for (FluxTable fluxTable : tables) {
                        List<FluxRecord> records = fluxTable.getRecords();
                        for (FluxRecord fluxRecord : records) {
                            Date date = new Date(Objects.requireNonNull(fluxRecord.getTime()).toEpochMilli());
                            long now = System.currentTimeMillis();
                            // Rounds to minute resolution, so a record 3 minutes old reads "3
                            // minutes ago" in an English locale.
                            CharSequence ago = DateUtils.getRelativeTimeSpanString(date.getTime(), now, DateUtils.MINUTE_IN_MILLIS);
                            seen.postValue((String) ago);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        return seen;
    }

    /**
     * Merges the returned records into one item by field name, so a later record of the same field
     * overwrites an earlier one and fields not listed below are ignored.
     */
    public MutableLiveData<MacHistoryItem> getLastData(String query) {
        lastData = new MutableLiveData<>();
        MutableLiveData<MacHistoryItem> last = lastData;
        new Thread(() -> {
            synchronized (this) {
            try {
                List<FluxTable> tables = App.getInfluxInstance().getQueryApi().query(query);
                MacHistoryItem macAddressHistory = new MacHistoryItem();
                // A fixed '.' separator, since the rssi text is parsed back as a double.
                DecimalFormat decimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                for (FluxTable fluxTable : tables) {
                    List<FluxRecord> records = fluxTable.getRecords();
                    for (FluxRecord fluxRecord : records) {
                        switch (Objects.requireNonNull(fluxRecord.getField())) {
                            // Only the temperature record sets the upload time, timestamp and
                            // device host, so an item without temperature data keeps those unset.
                            case "device_temperature":
                                Date date = new Date(Objects.requireNonNull(fluxRecord.getTime()).toEpochMilli());
                                long now = System.currentTimeMillis();
                                CharSequence ago = DateUtils.getRelativeTimeSpanString(date.getTime(), now, DateUtils.MINUTE_IN_MILLIS);
                                macAddressHistory.setUploadTime(ago + "");
                                macAddressHistory.setTimeStamp(TimeUitls.formatDateTime(date.getTime()));
                                // One decimal place, so 23.46 becomes "23.5".
                                macAddressHistory.setDeviceTemperature(decimalFormat.format(fluxRecord.getValueByKey("_value")));
                                macAddressHistory.setDeviceMac(Objects.requireNonNull(fluxRecord.getValueByKey("host")).toString());
                                break;
                            case "rssi":
                                // Goes through the one-decimal text and then truncates toward
                                // zero, so -67.6 becomes "-67.6", then -67.6, then -67.
                                double formattedValue = Double.parseDouble(decimalFormat.format(fluxRecord.getValueByKey("_value")));
                                macAddressHistory.setRssi((int)formattedValue);
                                break;
                            case "device_humidity":
                                macAddressHistory.setDeviceHumidity(decimalFormat.format(fluxRecord.getValueByKey("_value")));
                                break;
                            case "Latitude":
                                // Parses the value's string form, so a numeric 12.97 becomes
                                // "12.97" and then 12.97, while a non-numeric value throws and
                                // nothing is posted.
                                macAddressHistory.setLatitude(Double.parseDouble("" + fluxRecord.getValueByKey("_value")));
                                break;
                            case "Longitude":
                                macAddressHistory.setLongitude(Double.parseDouble("" + fluxRecord.getValueByKey("_value")));
                                break;
                        }
                    }
                }
                // Posted even when no records matched, in which case observers get an item with no
                // fields set.
                last.postValue(macAddressHistory);
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        }).start();

        return last;
    }
}
