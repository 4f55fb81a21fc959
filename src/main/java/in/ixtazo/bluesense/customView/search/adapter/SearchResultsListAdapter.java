/*
 * Holds a list of RecordsItem, binds each one to the platform two-line row and hands the tapped
 * item to a listener; swapData replaces the whole list and redraws every row.
 */
package in.ixtazo.bluesense.customView.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.ixtazo.bluesense.model.RecordsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results of the reports screen: one row per device, its name over its MAC.
 */
public class SearchResultsListAdapter extends RecyclerView.Adapter<SearchResultsListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onClick(RecordsItem recordsItem);
    }

    private List<RecordsItem> mDataSet = new ArrayList<>();
    private OnItemClickListener mItemsOnClickListener;

    public void swapData(List<RecordsItem> newDataSet) {
        // The list is kept by reference and must not be null, since getItemCount reads its size;
        // it starts empty.
        mDataSet = newDataSet;
        notifyDataSetChanged();
    }

    public void setItemsOnClickListener(OnItemClickListener onClickListener) {
        this.mItemsOnClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RecordsItem recordsItem = mDataSet.get(position);
        holder.name.setText(recordsItem.getDeviceName());
        holder.mac.setText(recordsItem.getDeviceMac());
        // The listener is looked up at tap time, so one set after binding still receives taps, and
        // with none set a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (mItemsOnClickListener != null) {
                mItemsOnClickListener.onClick(recordsItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView mac;

        /**
         * text1 and text2 are the top and bottom TextViews of android.R.layout.simple_list_item_2.
         */
        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(android.R.id.text1);
            mac = view.findViewById(android.R.id.text2);
        }
    }
}
