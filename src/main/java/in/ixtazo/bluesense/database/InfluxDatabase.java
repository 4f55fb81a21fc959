/*
 * Queries InfluxDB for the mean device_temperature readings of one host and turns them into chart
 * entries. The Flux query averages each interval window and skips empty ones. Each record becomes
 * an Entry whose x is its time in epoch milliseconds and whose y is the mean as a float.
 */
package in.ixtazo.bluesense.database;

import com.github.mikephil.charting.data.Entry;
import com.influxdb.query.FluxRecord;
import com.influxdb.query.FluxTable;

import in.ixtazo.bluesense.model.DataItem;
import in.ixtazo.bluesense.ui.activity.ApiConstant;
import in.ixtazo.bluesense.App;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class InfluxDatabase {

    /**
     * macAddress and the constants are spliced in verbatim, so they must already be Flux
     * expressions such as quoted strings; timeRange and interval take Flux forms like -1h and 5m.
     */
    public static List<Entry> fetchInfluxData(String macAddress, String timeRange, String interval) {
        List<Entry> tempPoints = new ArrayList<>();

        // Flux query: mean device temperature of one host, aggregated per interval
        String queryRange = "from(bucket: "+ ApiConstant.INFLUX_BUCKET+")" +
                "|> range(start: "+timeRange+")" +
                "|> filter(fn: (r) => r[\"_measurement\"] == "+ApiConstant.INFLUX_MEASUREMENT+")" +
                "|> filter(fn: (r) => r[\"_field\"] == \"device_temperature\")" +
                "|> filter(fn: (r) => r[\"host\"] == "+macAddress+")" +
                "|> aggregateWindow(every:"+interval+", fn: mean, createEmpty: false)" +
                "|> yield(name: \"mean\")";

        try {
            List<FluxTable> tables = App.getInfluxInstance().getQueryApi().query(queryRange);

            for (FluxTable fluxTable : tables) {
                List<FluxRecord> records = fluxTable.getRecords();

                for (FluxRecord fluxRecord : records) {
                    Date date = new Date(Objects.requireNonNull(fluxRecord.getTime()).toEpochMilli());
                    if (Objects.requireNonNull(fluxRecord.getField()).equalsIgnoreCase("device_temperature")) {
                        tempPoints.add(new Entry(date.getTime(), ((Double) fluxRecord.getValueByKey("_value")).floatValue()));
                        DataItem dataItem=new DataItem();
                        dataItem.setDeviceTemperature(""+fluxRecord.getValueByKey("_value"));
                        dataItem.setUploadTime(""+date.getTime());
                    }

                }
            }
        }catch (Exception e){
            // Any failure, including a record without time or field, ends processing here, and the
            // points gathered so far are still returned.
            e.printStackTrace();
        }
        return tempPoints;
    }
}
