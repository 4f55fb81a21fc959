/*
 * Shows one card per device from a map whose keys are MAC strings and whose null values mark
 * devices with no reading yet. Binding a null entry shows a spinner and asks the ClickListener to
 * fetch that MAC through onServiceRequest. updateAdapterData swaps in a new value for a key and
 * redraws only that row, which then shows temperature and humidity gauges. A per-holder Handler
 * check turns a card still waiting after 10 seconds into an error text. Tapping a loaded card
 * passes its MacHistoryItem to onClick, and the refresh icon requests the MAC again while
 * spinning.
 */
package in.ixtazo.bluesense.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ekn.gruzer.gaugelibrary.Range;

import in.ixtazo.bluesense.CustomArcGauge;
import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.model.macHistory.MacHistoryItem;

public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.ViewHolder> {
    /**
     * Bound to the looper of the thread that constructs the adapter; it runs the 10-second checks
     * posted in onBindViewHolder, each tagged with its holder as the token.
     */
    final Handler handler = new Handler();

    /**
     * Held by reference, not copied, so row order is this map's index order, and a change made by
     * the caller shows up on the next bind.
     */
    private final ArrayMap<String, MacHistoryItem> mapData;
    private final Context mContext;
    private final ClickListener clickListener;



    public RecycleViewAdapter(Context mContext, ArrayMap<String, MacHistoryItem> mData, ClickListener clickListener) {
        this.mContext = mContext;
        this.mapData = mData;
        this.clickListener = clickListener;

    }


    /**
     * Map.replace changes only a key that is already present and never adds one, so the size and
     * every other row's index stay the same and only the row at indexOfKey(key) is rebound.
     */
    public void updateAdapterData(String key, MacHistoryItem macHistoryItem) {
        mapData.replace(key, macHistoryItem);
        notifyItemChanged(mapData.indexOfKey(key));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override public int getItemCount() {
        return mapData.size();
    }

    @Override public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        if(mapData.valueAt(position)!= null){
            // Stops any spin left by a refresh tap, whether on this row or on the row this holder
            // showed before.
            viewHolder.refresh.clearAnimation();
            MacHistoryItem macHistoryItem = mapData.valueAt(position);
            viewHolder.errorMsg.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.GONE);
            viewHolder.cardData.setVisibility(View.VISIBLE);
            viewHolder.refresh.setVisibility(View.VISIBLE);
            viewHolder.dmac.setText(mContext.getString(R.string.device_mac)+"\n"+macHistoryItem.getDeviceMac());

            String temp = macHistoryItem.getDeviceTemperature();
            String humidity = macHistoryItem.getDeviceHumidity();
            // Readings arrive as text; non-empty text must parse as a double or parseDouble throws
            // NumberFormatException, while null or empty text leaves the gauge untouched.
            if (temp!=null && !temp.isEmpty()) {

                // Both gauges use a 0–100 scale, so a reading of 18 lands in the green 0–25 band
                // and 40 in the red 25–100 band.
                setHalfGaugeView(viewHolder.tempHalfGauge, 0, 100, Double.parseDouble(temp));

            }
            if (humidity!=null && !humidity.isEmpty()) {

                setHalfGaugeView(viewHolder.humidityHalfGauge, 0, 100, Double.parseDouble(humidity));

            }

            if(macHistoryItem.getUploadTime()!=null){
                viewHolder.updatedOn.setText(mContext.getString(R.string.last_update)+"\n" + macHistoryItem.getUploadTime());

            }
        }else{
            // A recycled holder goes back to its loading state, so it shows no other device's
            // data. Fires on every bind of a null entry, so scrolling back to it requests again.
            viewHolder.cardData.setVisibility(View.INVISIBLE);
            viewHolder.errorMsg.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.VISIBLE);
            clickListener.onServiceRequest(mapData.keyAt(position));
        }

        // Listeners are set on every bind, replacing those of the row this holder showed before.
        viewHolder.itemClick.setOnClickListener(view -> {
            // The value is looked up when the tap happens, so a row whose data has arrived since
            // binding opens normally.
            if(mapData.valueAt(position)!= null){
                clickListener.onClick(mapData.valueAt(position));
            }else{
                Toast.makeText(mContext, "Still looking for data from "+mapData.keyAt(position), Toast.LENGTH_SHORT).show();
            }
        });

        viewHolder.refresh.setOnClickListener(view -> {
            clickListener.onServiceRequest(mapData.keyAt(position));
            viewHolder.refresh.clearAnimation();
            // Turns from 30 to 360 degrees around the icon's centre, one pass per 10 s, repeating
            // until a bind with data clears it.
            RotateAnimation anim = new RotateAnimation(30.0f, 360.0f,
                    viewHolder.refresh.getWidth() / 2, viewHolder.refresh .getHeight() / 2);
            anim.setFillAfter(true);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(10000);
            viewHolder.refresh.startAnimation(anim);
        });

        // One 10 s check per holder: a new bind replaces the check of the earlier one. Only
        // INVISIBLE matches; GONE and VISIBLE leave the holder untouched.
        handler.removeCallbacksAndMessages(viewHolder);
        // The deadline uses uptimeMillis, which pauses in deep sleep, so the real wait can be
        // longer than 10 seconds of wall time.
        handler.postAtTime(() -> {
            if (viewHolder.cardData.getVisibility() == View.INVISIBLE) {
            viewHolder.progress.setVisibility(View.GONE);
            viewHolder.errorMsg.setVisibility(View.VISIBLE);
            viewHolder.errorMsg.setText("Still looking for data from "+mapData.keyAt(position));
            viewHolder.refresh.setVisibility(View.VISIBLE);
        }
        }, viewHolder, SystemClock.uptimeMillis() + 10000);
    }

    /**
     * Looks up the item layout's views once per inflated row, so binding does no view search.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final CardView itemClick;
        private final TextView dmac;
        private final TextView errorMsg;
        private final CustomArcGauge humidityHalfGauge;
        private final TextView updatedOn;
        private final CustomArcGauge tempHalfGauge;
        private final ProgressBar progress;
        private final LinearLayout cardData;
        private final ImageView refresh;


        public ViewHolder(View itemView) {
            super(itemView);
            itemClick = itemView.findViewById(R.id.itemClick);
            dmac = itemView.findViewById(R.id.dmac);
            errorMsg = itemView.findViewById(R.id.error_msg);
            humidityHalfGauge =  itemView.findViewById(R.id.humidity_gauge_view);
            updatedOn = itemView.findViewById(R.id.updated_on);
            tempHalfGauge = itemView.findViewById(R.id.temp_gauge_view);
            cardData = itemView.findViewById(R.id.card_data);

            progress  =  itemView.findViewById(R.id.progress);
            refresh = itemView.findViewById(R.id.refresh);
        }
    }

    /**
     * Green covers 0–25 and red 25–100 whatever minValue and maxValue are. Each call replaces the
     * gauge's ranges with these two.
     */
    private void setHalfGaugeView(CustomArcGauge arcGauge, double minValue, double maxValue, double value) {
        Range range = new Range();
        range.setColor(ContextCompat.getColor(mContext, R.color.green));
        range.setFrom(0.0);
        range.setTo(25.0);

        Range rangeHigh = new Range();
        rangeHigh.setColor(ContextCompat.getColor(mContext, R.color.red));
        rangeHigh.setFrom(25.0);
        rangeHigh.setTo(100.0);


        arcGauge.clearRanges();
        arcGauge.addRange(range);
        arcGauge.addRange(rangeHigh);

        // Callers pass 0 and 100, which span the same interval as the two colour bands.
        arcGauge.setMinValue(minValue);
        arcGauge.setMaxValue(maxValue);
        arcGauge.setValue(value);

        arcGauge.setNeedleColor(Color.DKGRAY);
        arcGauge.setValueColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
    }
}
