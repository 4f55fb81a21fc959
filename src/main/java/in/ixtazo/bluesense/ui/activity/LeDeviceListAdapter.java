/*
 * Adapter that fills a ListView with KBeacon devices read from a ListDataSource at each call. Each
 * row shows a one-based index with the beacon name, the MAC, the RSSI and, if reported, the
 * battery voltage. Rows with a sensor packet also show temperature and humidity gauges. The
 * gauges' colored ranges come from the per-MAC settings stored in Room, or a green/red default
 * when none are saved. Rows reuse inflated views through a ViewHolder kept as the view tag, and
 * selected rows get a highlight background.
 */
package in.ixtazo.bluesense.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.ekn.gruzer.gaugelibrary.Range;
import com.kkmcn.kbeaconlib2.KBAdvPackage.KBAdvPacketSensor;
import com.kkmcn.kbeaconlib2.KBeacon;

import in.ixtazo.bluesense.CustomArcGauge;
import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.database.AppRoomDataBase;
import in.ixtazo.bluesense.database.model.MacHumiditySettings;
import in.ixtazo.bluesense.database.model.MacTempSettings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class LeDeviceListAdapter extends BaseAdapter{

    /**
     * Queried each time a row is drawn, so count, beacons and selection always reflect the
     * source's current state.
     */
    private ListDataSource mDataSource;
    private Activity mContext;

    /**
     * Caches the row's child views so recycled rows skip findViewById; deviceName shows the index,
     * name and MAC, and deviceMacAddr shows the RSSI and voltage.
     */
    class ViewHolder
    {
        TextView deviceMacAddr;
        TextView deviceName;
        CustomArcGauge deviceTemperature;
        CustomArcGauge deviceHumidity;
        LinearLayout cardData;
        LottieAnimationView progress;

    }

    public interface ListDataSource {

        KBeacon getBeaconDevice(int position);   //接口中定义抽象方法
        int getCount();
        boolean getSelection(int position);
    }

    public LeDeviceListAdapter(ListDataSource dataSource, Activity context){


        mDataSource = dataSource;
        mContext = context;
    }

    /**
     * True for any non-null string with at least one character.
     */
    private static boolean isNotNullOrEmpty(String str) {
        return str != null && !str.isEmpty();
    }

    /**
     * Returns the default for null or "", e.g. ("", "N/A") gives "N/A" and ("x", "N/A") gives "x".
     */
    public String getValueOrDefault(String value, String defaultValue) {
        return isNotNullOrEmpty(value) ? value : defaultValue;
    }

    @Override
    public int getCount() {

        return mDataSource.getCount();
    }

    @Override
    public Object getItem(int position) {

        return mDataSource.getBeaconDevice(position);
    }

    @Override
    public long getItemId(int position) {

        // The row id is simply the position, so ids change when the source's order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null)
        {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item, null);

            viewHolder = new ViewHolder();

            viewHolder.deviceName = convertView.findViewById(R.id.dmac);
            viewHolder.deviceMacAddr = convertView.findViewById(R.id.updated_on);
            viewHolder.cardData = convertView.findViewById(R.id.card_data);
            viewHolder.deviceTemperature = convertView.findViewById(R.id.temp_gauge_view);
            viewHolder.deviceHumidity = convertView.findViewById(R.id.humidity_gauge_view);
            viewHolder.progress=convertView.findViewById(R.id.progress);
            // The progress animation is hidden only when the row is first inflated; reused rows
            // keep whatever visibility they had.
            viewHolder.progress.setVisibility(View.GONE);

            convertView.setTag(viewHolder);
        }
        else
        {
            //已经创建好了,可以使用了
            viewHolder = (ViewHolder) convertView.getTag();
        }

        KBeacon beacon = mDataSource.getBeaconDevice(position);
        boolean isSelect = mDataSource.getSelection(position);
        // The background is set on every bind, so a recycled row does not keep the highlight of
        // the row it showed before.
        if (isSelect) {
            viewHolder.cardData.setBackgroundColor(mContext.getColor(R.color.row_activated));
        } else {
            viewHolder.cardData.setBackgroundColor(Color.TRANSPARENT);
        }
        if (beacon == null){
            return null;
        }

        String macAddr = beacon.getMac();
        String name = "";
        // Numbering is one-based, e.g. position 0 with name "T1" gives "1: T1"; an empty or null
        // name uses the track_name string.
        if(beacon.getName() != null && beacon.getName().length() > 0) {
            name = (position+1) + ": " + beacon.getName();
        }else{
            name = (position+1) + ": " + mContext.getResources().getString(R.string.track_name);
        }
        name += "\n" + mContext.getString(R.string.BEACON_MAC_ADDRESS) + " " + macAddr; //mac address
        String detailsText = mContext.getString(R.string.BEACON_RSSI_VALUE) + " "  + beacon.getRssi(); //rssi

        // advertisement type 1 is the sensor packet
        KBAdvPacketSensor sensorPacket = (KBAdvPacketSensor) beacon.getAdvPacketByType(1);
        // Name, MAC and RSSI are set for every row, the gauges only when the beacon carries a
        // sensor packet.
        viewHolder.deviceName.setText(name);
        // Set here so rows without a sensor packet still show the RSSI; a reused row's gauges are
        // not reset in that case.
        viewHolder.deviceMacAddr.setText(detailsText);
        if (sensorPacket != null)
        {

            String batteryVoltage = mContext.getString(R.string.BEACON_VOLTAGE);
            if (sensorPacket.getBatteryLevel() != null){
                // Battery level is shown in millivolts on a new line after the RSSI, and the text
                // is set again with it.
                detailsText += "\n" + batteryVoltage + " "  + sensorPacket.getBatteryLevel() + "mV"; //Voltage
                viewHolder.deviceMacAddr.setText(detailsText);
            }

            if (sensorPacket.getTemperature() != null) {
                Float temp = sensorPacket.getTemperature();
                if (temp != null) {
                    setHalfGaugeView(viewHolder.deviceTemperature, temp, true, macAddr);
                }
            }

            if (sensorPacket.getHumidity() != null) {
                Float humidity = sensorPacket.getHumidity();
                if (humidity != null) {
                    setHalfGaugeView(viewHolder.deviceHumidity, humidity, false, macAddr);
                }
            }

        }


        return convertView;
    }

    /**
     * The reading is rounded to one decimal using US symbols, so the formatted text always uses a
     * dot and parses back, e.g. 23.46 formats as "23.5" and becomes 23.5.
     */
    private void setHalfGaugeView(CustomArcGauge gauge, double reading, boolean isTemp, String macAddr) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        double value = Double.parseDouble(decimalFormat.format(reading));
        // The Room lookup runs off the main thread; the gauge settings are posted back to the UI
        // thread. The saved or default ranges replace the ones of an earlier bind.
        new Thread(() -> {
            gauge.clearRanges();
            if (isTemp){
                // Each saved row for this MAC becomes one colored range, running from its minimum
                // to its maximum value.
                List<MacTempSettings> macTempSettingsList = AppRoomDataBase.getDatabase(mContext).macTempSettingsDao().getTempList(macAddr);
                if (macTempSettingsList.size() > 0){
                    for (MacTempSettings settings : macTempSettingsList){
                        Range range = new Range();
                        range.setColor(settings.getRange_color_code());
                        range.setFrom(settings.getMin_temp_range());
                        range.setTo(settings.getMax_temp_range());
                        gauge.addRange(range);
                    }
                }else{
                    defaultSettings(gauge);
                }
            }else{
                List<MacHumiditySettings> macHumiditySettingsList = AppRoomDataBase.getDatabase(mContext).macHumiditySettingsDao().getHumidityList(macAddr);
                if (macHumiditySettingsList.size() > 0){
                    for (MacHumiditySettings settings : macHumiditySettingsList){
                        Range range = new Range();
                        range.setColor(settings.getRange_color_code());
                        range.setFrom(settings.getMin_humidity_range());
                        range.setTo(settings.getMax_humidity_range());
                        gauge.addRange(range);
                    }
                }else{
                    defaultSettings(gauge);
                }
            }
            mContext.runOnUiThread(() -> {
                // Both temperature and humidity gauges share this -200 to 99 scale, with the
                // rounded value placed on it.
                gauge.setMinValue(-200.0);
                gauge.setMaxValue(99.0);
                gauge.setValue(value);
                gauge.setNeedleColor(Color.DKGRAY);
                gauge.setValueColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            });
        }).start();
    }

    /**
     * Fallback ranges used for both temperature and humidity: green from 0 to 25, red from 25 to
     * 100, so a value of 30 falls in the red range.
     */
    private void defaultSettings(CustomArcGauge gauge) {
        Range lowRange = new Range();
        lowRange.setColor(ContextCompat.getColor(mContext, R.color.green));
        lowRange.setFrom(0.0);
        lowRange.setTo(25.0);

        Range highRange = new Range();
        highRange.setColor(ContextCompat.getColor(mContext, R.color.red));
        highRange.setFrom(25.0);
        highRange.setTo(100.0);

        //add color ranges to gauge
        gauge.addRange(lowRange);
        gauge.addRange(highRange);
    }
}
