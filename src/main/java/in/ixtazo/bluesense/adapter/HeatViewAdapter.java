/*
 * Shows one card per device with its latest temperature, a colour that marks whether it is at or
 * below that device's minimum, and a small temperature chart. Cards come from a MAC-keyed map of
 * history items that filter can narrow. The unfiltered map gives the index order for the minimum
 * temperatures, device names and chart data. Binding a card with no reading or no chart asks the
 * listener to fetch it, and the update methods later replace the stored item or chart and redraw
 * that card. Taps, long presses and fetch requests all go to the listener, keyed by MAC.
 */
package in.ixtazo.bluesense.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.customView.AutoFitTextView;
import in.ixtazo.bluesense.customView.chart.ChartUtils;
import in.ixtazo.bluesense.model.macHistory.MacHistoryItem;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HeatViewAdapter extends RecyclerView.Adapter<HeatViewAdapter.ViewHolder> {
    /**
     * The map on screen; filter and setUpdatedData replace it with a new map.
     */
    private ArrayMap<String, MacHistoryItem> mapData;
    /**
     * A null list for a MAC means its chart has not been fetched yet.
     */
    private ArrayMap<String, List<Entry>> graphData;

    /**
     * Filtering reads from this unfiltered map, and binding uses it to find a card's index into
     * the parallel lists.
     */
    private final ArrayMap<String, MacHistoryItem> mapDataBackup;
    private final Activity mContext;
    private final HeatClickListener clickListener;
    /**
     * minTemps, deviceNames and graphData line up with the unfiltered map's index order; a card
     * reads them at its MAC's index there.
     */
    private final List<Integer> minTemps;
    private final List<String> deviceNames;

    public HeatViewAdapter(Activity mContext, ArrayMap<String, List<Entry>> graphData ,ArrayMap<String, MacHistoryItem> mData, List<Integer> deviceTemp,List<String> deviceName, HeatClickListener clickListener)
    {
        this.mContext = mContext;
        this.graphData = graphData;
        this.mapData = mData;
        this.mapDataBackup = mData;
        this.minTemps = deviceTemp;
        this.deviceNames = deviceName;
        this.clickListener = clickListener;

    }

    public void updateAdapterData(String mac, MacHistoryItem macHistoryItem){
        // Unknown MACs are ignored. The item goes in as a payload, but binding here ignores
        // payloads, so the whole card is redrawn.
        if(mapData.containsKey(mac)) {
            mapData.replace(mac,macHistoryItem);
            // Kept in the backup too, so clearing a filter shows the update.
            mapDataBackup.replace(mac,macHistoryItem);
            notifyItemChanged(mapData.indexOfKey(mac),macHistoryItem);
        }
    }

    public ArrayMap<String, MacHistoryItem> getUpdatedData(){
        // Returns the shown map itself, not a copy.
        return mapData ;
    }
    public void setUpdatedData(ArrayMap<String, MacHistoryItem> data){
        // Shows a copy of the given map and leaves the backup map as it is.
        mapData = new ArrayMap<>(data);
        notifyDataSetChanged();
    }
    public void setUpdatedGraphData(String mac, List<Entry> item){
        // Only MACs already in graphData get a new chart; the card to redraw is found by its
        // position in the shown map.
        if(graphData.containsKey(mac)) {
            graphData.replace(mac,item);
            notifyItemChanged(mapData.indexOfKey(mac),item);
        }
    }

    public void addData(String mac, MacHistoryItem macHistoryItem){
        // put replaces any entry with the same MAC, and the insert is reported at the MAC's
        // position after the put.
        mapData.put(mac, macHistoryItem);
        notifyItemInserted(mapData.indexOfKey(mac));
    }


    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private final CardView itemClick;
        private final AutoFitTextView dmac;
        private final AutoFitTextView name;
        private final AutoFitTextView temperature;
        private final FrameLayout back_layer;
        private LineChart tempChart;

        public ViewHolder(View itemView)
        {
            super(itemView);
            itemClick = itemView.findViewById(R.id.itemCardClick);
            dmac = itemView.findViewById(R.id.txt_mac);
            name = itemView.findViewById(R.id.txt_name);
            temperature = itemView.findViewById(R.id.txt_temp);
            back_layer = itemView.findViewById(R.id.back_layer);
            tempChart =  itemView.findViewById(R.id.temp_graph);
        }
    }

    public interface HeatClickListener{
        void onClick(MacHistoryItem macHistoryItem);
        void onLocationClick(MacHistoryItem macHistoryItem);
        void onLongPress(String mac);
        void onGraphChange(String mac);
        /**
         * Called while binding a card with no temperature, so the receiver can fetch that MAC's
         * data.
         */
        void onServiceRequest(String mac);

    }

    @Override
    public HeatViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View listItem = inflater.inflate(R.layout.heat_view_item, parent, false);
        return new ViewHolder(listItem);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position.
        return position;
    }

    public int getItemCount()
    {
        return mapData.size();
    }

    @Override
    public void onBindViewHolder(HeatViewAdapter.ViewHolder viewHolder, final int position)
    {
        // Holders are not recycled, so each position keeps its own card and chart.
        viewHolder.setIsRecyclable(false);
        MacHistoryItem macHistoryItem = mapData.valueAt(position);
        // This index into the unfiltered map selects the name, minimum and chart. If filtering
        // leaves only the second device, position 0 maps to index 1.
        int index = mapDataBackup.indexOfKey(mapData.keyAt(position));
        // The chart is initialised on every bind, before any data is set on it.
        viewHolder.tempChart = ChartUtils.chartInit(viewHolder.tempChart, false, false);

        if(macHistoryItem.getDeviceTemperature() != null){
            String mac = macHistoryItem.getDeviceMac();
            viewHolder.dmac.setTextColor(ContextCompat.getColor(mContext,R.color.white_color));
            viewHolder.dmac.setText(macHistoryItem.getUploadTime()+ "\n"+mac);
            // The line reads, for example, "A | Min: 5℃ | H: 40% | Rssi: -60".
            viewHolder.name.setText(deviceNames.get(index) +" | Min: "+ minTemps.get(index)+"\u2103"+" | H: "+macHistoryItem.getDeviceHumidity()+"%"+" | Rssi: "+macHistoryItem.getRssi());
            String tempStr = macHistoryItem.getDeviceTemperature();
            viewHolder.temperature.setText(tempStr + "\u2103");
            double tempValue = Double.parseDouble(tempStr);
            // With a minimum of 5, a reading of "5.0" is red and "5.1" is green; the reading must
            // parse as a number.
            if(tempValue <= minTemps.get(index)){
                viewHolder.back_layer.setBackgroundColor(mContext.getColor(R.color.redHeat));
            }else{
                viewHolder.back_layer.setBackgroundColor(mContext.getColor(R.color.greenHeat));
            }
        }else{
            // Without a reading the card shows only the MAC in the primary colour and asks for
            // data; this happens on every bind of such a card.
            viewHolder.dmac.setText(mapData.keyAt(position));
            viewHolder.dmac.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimary));
            clickListener.onServiceRequest(mapData.keyAt(position));
        }
        // SET CHART DATA OR REQUEST IT
        List<Entry> data = graphData.valueAt(index);
        // A missing chart is requested by its MAC, and the chart keeps its initialised state until
        // setUpdatedGraphData supplies data.
        if(data != null){
            viewHolder.tempChart = ChartUtils.setChartData(viewHolder.tempChart,data,"", Color.rgb(162,161,161));
            viewHolder.tempChart.setVisibility(View.VISIBLE);
        }else{
            clickListener.onGraphChange(graphData.keyAt(index));
        }

        // HIGHLIGHT
        if(macHistoryItem.getSelected()){
            viewHolder.temperature.setBackgroundColor(mContext.getColor(R.color.row_activated));
        }else{
            viewHolder.temperature.setBackgroundColor(Color.TRANSPARENT);
        }



        // The tap reads the shown map at the bound position when clicked. A tap on the chart is
        // forwarded to the same handler.
        viewHolder.back_layer.setOnClickListener(view -> clickListener.onClick(mapData.valueAt(position)));
        viewHolder.tempChart.setOnClickListener(view -> viewHolder.back_layer.performClick());

        viewHolder.itemClick.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                    // The long press uses the holder's current adapter position, and returning
                    // true consumes the event after the haptic feedback.
                    clickListener.onLongPress(mapData.keyAt(viewHolder.getAdapterPosition()));
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                return true;
            }
        });
    }

    public void filter(String charText) {
        // Matching is a case-insensitive substring test on the MAC, and empty text restores the
        // full unfiltered map.
        charText = charText.toLowerCase(Locale.getDefault());
        // A fresh map is built each time, so filtering never changes the backup.
        mapData = new ArrayMap<>();
        if (charText.length() == 0) {
            mapData.putAll((Map<String, MacHistoryItem>) mapDataBackup);
        }
        else
        {
            for (int i = 0; i< mapDataBackup.size(); i++) {
                // Null entries are skipped, and matches keep the unfiltered order.
                if(mapDataBackup.valueAt(i) != null){
                    MacHistoryItem macHistoryItem = mapDataBackup.valueAt(i);
                    String mac = macHistoryItem.getDeviceMac();
                    if (mac.toLowerCase(Locale.getDefault()).contains(charText.toLowerCase())) {
                        MacHistoryItem historyItem = mapDataBackup.valueAt(i);
                        mapData.put(mac,historyItem);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }
}
