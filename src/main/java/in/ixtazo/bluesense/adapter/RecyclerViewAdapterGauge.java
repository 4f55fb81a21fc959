/*
 * Lists DataItem readings, one card per entry, each with half gauges for temperature and humidity
 * and a needle gauge for battery voltage. Every bind reads the entry at its position straight from
 * the list it was given. It parses the string readings there and redraws the holder's gauges and
 * texts.
 */
package in.ixtazo.bluesense.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ekn.gruzer.gaugelibrary.HalfGauge;
import com.ekn.gruzer.gaugelibrary.Range;

import in.ixtazo.bluesense.Gauge;
import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.model.DataItem;

import java.util.List;

public class RecyclerViewAdapterGauge extends RecyclerView.Adapter<RecyclerViewAdapterGauge.MyViewHolder> {

    Context mContext;
    /**
     * Held by reference; getItemCount and each bind read this list directly, so changes to it
     * appear only after a RecyclerView notify call.
     */
    List<DataItem> mData;
    ClickListener clickListener;


    public RecyclerViewAdapterGauge(Context mContext, List<DataItem> mData, ClickListener clickListener) {
        this.mContext = mContext;
        this.mData = mData;
        this.clickListener = clickListener;
    }


    @Override public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_gauge, viewGroup, false);
        final MyViewHolder viewHolder = new MyViewHolder(itemView);
        viewHolder.itemClick.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
            }
        });
        return viewHolder;
    }

    @Override public void onBindViewHolder(MyViewHolder viewHolder, final int position) {

        // A null or empty reading skips the gauge; other text must parse as a double, or valueOf
        // throws NumberFormatException. A gauge without a reading is hidden, so a recycled holder
        // does not show the previous device's value.
        if(mData.get(position).getDeviceTemperature()!=null && !mData.get(position).getDeviceTemperature().isEmpty()){
            viewHolder.tempHalfGauge.setVisibility(View.VISIBLE);
            setHalfGaugeView(viewHolder.tempHalfGauge, 0, 100, Double.valueOf(mData.get(position).getDeviceTemperature()));
        } else {
            viewHolder.tempHalfGauge.setVisibility(View.INVISIBLE);
        }
        if(mData.get(position).getDeviceHumidity()!=null && !mData.get(position).getDeviceHumidity().isEmpty()){
            viewHolder.humidityHalfGauge.setVisibility(View.VISIBLE);
            setHalfGaugeView(viewHolder.humidityHalfGauge, 0, 100, Double.valueOf(mData.get(position).getDeviceHumidity()));
        } else {
            viewHolder.humidityHalfGauge.setVisibility(View.INVISIBLE);
        }


        // The MAC is always written; the upload time only when non-null, so a null time keeps the
        // text this holder showed before.
        viewHolder.dmac.setText(mContext.getString(R.string.device_mac)+"\n"+mData.get(position).getDeviceMac());

        if(mData.get(position).getUploadTime()!=null){
            viewHolder.updatedOn.setText(mContext.getString(R.string.last_update) + "\n" + mData.get(position).getUploadTime());
        }

        // Battery is text that parseInt must read as an integer, or it throws
        // NumberFormatException; on the 0–4000 scale set here, "3100" gives the value 3100.
        if(mData.get(position).getBattery()!=null){
            viewHolder.gaugeVoltage.setMaxValue(4000);
            viewHolder.gaugeVoltage.setMinValue(0);
            viewHolder.gaugeVoltage.setTotalNicks(130);
            viewHolder.gaugeVoltage.setValuePerNick(40);
            viewHolder.gaugeVoltage.setLowerText(mContext.getResources().getString(R.string.voltage));
            viewHolder.gaugeVoltage.setValue(Integer.parseInt(mData.get(position).getBattery()));
        }


    }

    /**
     * Adds one green range over 0–100, then sets the scale, the value and the needle and value
     * colours.
     */
    private void setHalfGaugeView(HalfGauge halfGaugeView,double minValue,double maxValue, double value){


        Range range = new Range();
        range.setColor(ContextCompat.getColor(mContext, R.color.green));
        range.setFrom(0.0);
        range.setTo(100.0);

        halfGaugeView.addRange(range);
        halfGaugeView.setMinValue(minValue);
        halfGaugeView.setMaxValue(maxValue);
        halfGaugeView.setValue(value);

        halfGaugeView.setNeedleColor(Color.DKGRAY);
        halfGaugeView.setValueColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
    }

    @Override public int getItemCount() {
        return mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {


        private CardView  itemClick;
        private TextView dmac;
        private HalfGauge humidityHalfGauge;
        private TextView updatedOn;
        private HalfGauge tempHalfGauge;
        private Gauge gaugeVoltage;

        /**
         * Looks up the item_gauge views once per inflated row.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            itemClick = itemView.findViewById(R.id.itemClick);
            dmac = itemView.findViewById(R.id.dmac);
            humidityHalfGauge = itemView.findViewById(R.id.humidity_gauge_view);
            updatedOn = itemView.findViewById(R.id.updated_on);
            tempHalfGauge = itemView.findViewById(R.id.temp_gauge_view);
            gaugeVoltage =   itemView.findViewById(R.id.voltage_meter);

        }
    }
}
