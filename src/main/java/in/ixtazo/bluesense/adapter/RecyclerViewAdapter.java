/*
 * Shows a list of DataItem records as clickable cards of sensor readings. The adapter keeps the
 * caller's list by reference, so its row count is that list's current size. Each bind labels the
 * device MAC, temperature, humidity and upload time with string resources and picks an animation
 * by row position. A tap on a card hands that row's DataItem to the ClickListener.
 */
package in.ixtazo.bluesense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.model.DataItem;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {
    Context mContext;
    List<DataItem> mData;
    ClickListener clickListener;


    public RecyclerViewAdapter(Context mContext, List<DataItem> mData, ClickListener clickListener) {
        this.mContext = mContext;
        this.mData = mData;
        this.clickListener = clickListener;

    }

    /**
     * Raw Lottie resources used in turn, one per row.
     */
    int chart_icons[] = {R.raw.line_chart_lottie, R.raw.line_graph_lottie};

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        // The listener is set once per holder, not on each bind.
        viewHolder.itemClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so a recycled holder reports the row it shows
                // now.
                clickListener.onClick(mData.get(viewHolder.getLayoutPosition()));
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String finalTemp = "Na";
        String finalHumidity = "Na";
        // A non-empty value is parsed to a Double and printed again, so "25" shows as "25.0". Text
        // that is not a number makes Double.valueOf throw NumberFormatException. Null or empty
        // text keeps "Na".
        if (mData.get(position).getDeviceTemperature() != null && !mData.get(position).getDeviceTemperature().isEmpty())
            finalTemp = String.valueOf(Double.valueOf(mData.get(position).getDeviceTemperature()));

        if (mData.get(position).getDeviceHumidity() != null && !mData.get(position).getDeviceHumidity().isEmpty())
            finalHumidity = String.valueOf(Double.valueOf(mData.get(position).getDeviceHumidity()));


        holder.dmac.setText(mContext.getString(R.string.dmac) + mData.get(position).getDeviceMac());
        holder.temp.setText(mContext.getString(R.string.temperature) + finalTemp);
        holder.humidty.setText(mContext.getString(R.string.humidity) + finalHumidity);
        holder.updatedOn.setText(mContext.getString(R.string.updatedOn) + mData.get(position).getUploadTime());
        // Position modulo 2 alternates the two animations: row 0 gets line_chart, 1 gets
        // line_graph, 2 gets line_chart.
        holder.lottieAnimationView.setAnimation(chart_icons[position % chart_icons.length]);


    }

    @Override
    public int getItemCount() {

        return mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private CardView itemClick;
        private TextView dmac;

        private TextView temp;

        private TextView humidty;

        private TextView updatedOn;
        private LottieAnimationView lottieAnimationView;

        /**
         * Looks up the card's child views once, so binding does no further lookups.
         */
        public MyViewHolder(View view) {
            super(view);
            itemClick = view.findViewById(R.id.itemClick);
            dmac = view.findViewById(R.id.dmac);

            temp = view.findViewById(R.id.temp);

            humidty = view.findViewById(R.id.humidty);

            updatedOn = view.findViewById(R.id.updated_on);
            lottieAnimationView = view.findViewById(R.id.avatar);
        }
    }


}
