/*
 * Lists either per-MAC status messages or beacons, one checkable row each, and tracks which rows
 * are checked. A flag fixed at construction picks the source: status mode shows MAC and status
 * text, and the other mode shows each beacon's MAC, name and RSSI. A list of booleans indexed by
 * row position holds the check state. Its size is taken from the chosen map at construction and on
 * select-all. Taps and select-all change it and report the change to the listener.
 */
package in.ixtazo.bluesense.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.kkmcn.kbeaconlib2.KBeacon;

import in.ixtazo.bluesense.R;

import java.util.ArrayList;
import java.util.Collections;

public class DeviceOperationsAdapter extends RecyclerView.Adapter<DeviceOperationsAdapter.ViewHolder>{
    private final ArrayMap<String,KBeacon> mapData;
    private final ArrayMap<String, String> statusData;
    /**
     * One flag per row of the active map, in the same order; selectAll replaces the whole list.
     */
    private ArrayList<Boolean> selectItems ;
    private ChangeStatusListener changeStatusListener;
    private final boolean isStatusCall;
    /**
     * The map chosen by isStatusCall must be non-null, because its size is read here.
     */
    public DeviceOperationsAdapter(ArrayMap<String, KBeacon> mData, ArrayMap<String, String> statusData, boolean isStatusCall, ChangeStatusListener changeStatusListener)
    {
        this.mapData = mData;
        this.statusData = statusData;
        this.isStatusCall = isStatusCall;
        this.changeStatusListener = changeStatusListener;
        if(isStatusCall){
            selectItems= new ArrayList<>(Collections.nCopies(statusData.size(), false));
        }else{
            selectItems= new ArrayList<>(Collections.nCopies(mData.size(), false));
        }
    }

    /**
     * Sets every flag to the given value and redraws all rows, then tells the listener, which also
     * learns which mode is active.
     */
    public void selectAll(boolean isSelectAll){
        if(isStatusCall){
            selectItems= new ArrayList<>(Collections.nCopies(statusData.size(), isSelectAll));
        }else{
            selectItems= new ArrayList<>(Collections.nCopies(mapData.size(), isSelectAll));
        }
        notifyDataSetChanged();
        if(changeStatusListener != null){
            changeStatusListener.onSelectAllListener(isSelectAll,isStatusCall);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private final CheckedTextView data;

        public ViewHolder(View itemView)
        {
            super(itemView);
            data = itemView.findViewById(R.id.data);

        }
    }
    @Override
    public DeviceOperationsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View listItem = inflater.inflate(R.layout.operations_item, parent, false);
        return new DeviceOperationsAdapter.ViewHolder(listItem);
    }

    public long getItemId(int position) {
        // Item IDs are simply the row positions.
        return position;
    }

    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position.
        return position;
    }

    public int getItemCount()
    {
        return isStatusCall ? statusData.size() : mapData.size();
    }

    @Override
    public void onBindViewHolder(DeviceOperationsAdapter.ViewHolder viewHolder, final int position)
    {
        if(isStatusCall ){
            // A null status leaves the row's text as it was.
            if(statusData.valueAt(position)!=null){
                String status = statusData.valueAt(position);
                String mac = statusData.keyAt(position);
                viewHolder.data.setText( mac +"  |  "+status) ;
                // Only the exact text "Rename successfully" is shown green (RGB 60,179,113); any
                // other status is shown red.
                if(status.equals("Rename successfully")){
                    viewHolder.data.setTextColor(Color.rgb(60,179,113));
                }else{
                    viewHolder.data.setTextColor(Color.RED);
                }
            }
        }else{
            if(mapData.valueAt(position)!=null){
                KBeacon kBeacon = mapData.valueAt(position);
                // The row text reads MAC, name and RSSI separated by "  |  ".
                viewHolder.data.setText( kBeacon.getMac() +"  |  "+kBeacon.getName() +"  |  "+kBeacon.getRssi()) ;
            }
        }
        // The check state is applied on every bind, in both modes.
        viewHolder.data.setChecked((selectItems.get(position)));
        viewHolder.data.setOnClickListener(v -> {
            // A tap toggles the flag at the bound position and reports the new value. It then
            // rebinds that row so the checkmark updates.
            selectItems.set(position,!(selectItems.get(position)));
            if(changeStatusListener != null){
                changeStatusListener.onItemChangeListener(position,selectItems.get(position),isStatusCall);
            }
            notifyItemChanged(position);
        });

    }

    /**
     * The isStatusCall argument tells the receiver which map a position refers to.
     */
    public interface ChangeStatusListener{
        void onSelectAllListener(boolean isSelectAll,boolean isStatusCall);
        void onItemChangeListener(int position , boolean isSelected,boolean isStatusCall);
    }
}
