/*
 * Shows a device's threshold ranges as RecyclerView rows, each with a "From min To max" label and
 * a rounded swatch in the range's color, and lets the user delete a row. A tap on a row's delete
 * button first removes the item from the shared list and updates the view. Then, on a background
 * thread, it reads the row's stored delete id, sends that id to the server and deletes the local
 * row. The isTemp flag set at construction decides whether the temperature or the humidity table
 * is used. Both paths take the mac, min and max from a MacTempSettings item.
 */
package in.ixtazo.bluesense.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.SharePreferenceMgr;
import in.ixtazo.bluesense.database.AppRoomDataBase;
import in.ixtazo.bluesense.database.model.MacTempSettings;
import in.ixtazo.bluesense.model.macSettings.MacSettingsResponse;
import in.ixtazo.bluesense.network.GetDataService;
import in.ixtazo.bluesense.network.RetroFitInstance;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThresholdAdapter extends
        RecyclerView.Adapter<ThresholdAdapter.ViewHolder> {


    /**
     * Held by reference, so removals in the delete handler also change the caller's list; list
     * positions must stay in step with the notify calls.
     */
    private List<MacTempSettings> listdata;
    private Context context;
    /**
     * True selects the temperature DAO on delete and false selects the humidity DAO; the items are
     * MacTempSettings in both cases.
     */
    private boolean isTemp;


    public ThresholdAdapter(List<MacTempSettings> listdata, Context mContext, boolean temp) {
        this.listdata = listdata;
        this.context = mContext;
        this.isTemp = temp;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View listItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.threshold_items, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final MacTempSettings myListData = listdata.get(position);
        holder.itemRange.setText("From " + myListData.getMin_temp_range() + " To " + myListData.getMax_temp_range());
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(30);
        // The range color is used as an ARGB int; a new drawable on each bind keeps rows from
        // sharing one background object.
        shape.setColor(myListData.getRange_color_code());
        holder.itemColor.setBackground(shape);

        holder.delete.setOnClickListener(view -> {
            // The position is read at tap time rather than taken from the bound position, because
            // earlier removals shift later rows without rebinding them.
            int pos = holder.getAdapterPosition();
            // the item may already be gone, e.g. after a quick second tap
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The key fields are copied before removal so the background thread never reads the
            // list, which the UI may change in the meantime.
            String mac = listdata.get(pos).getMac();
            int min = listdata.get(pos).getMin_temp_range();
            int max = listdata.get(pos).getMax_temp_range();

            listdata.remove(pos);
            notifyItemRemoved(pos);
            new Thread(() -> {
                String deleteId;
                if (isTemp) {
                    // The delete id is stored in the row itself, so it must be read before the
                    // local delete; in the reverse order the query would find no row and return
                    // null.
                    deleteId = AppRoomDataBase.getDatabase(context).macTempSettingsDao().getDeleteId(mac, min, max);
                    // This only enqueues the request, so the local row is deleted without waiting
                    // for the server's reply.
                    deleteThreshold(mac, deleteId);
                    AppRoomDataBase.getDatabase(context).macTempSettingsDao().deleteTempRange(mac, min, max);

                } else {
                    deleteId = AppRoomDataBase.getDatabase(context).macHumiditySettingsDao().getDeleteId(mac, min, max);
                    deleteThreshold(mac, deleteId);
                    AppRoomDataBase.getDatabase(context).macHumiditySettingsDao().deleteHumidityRange(mac, min, max);
                }

            }).start();

        });

    }


    @Override
    public int getItemCount() {
        return listdata.size();
    }

    private void deleteThreshold(String mac, String deleteId) {
        // Sends userId, mac and deleteId asynchronously; the reply or failure is only logged and
        // has no effect on the local delete.
        GetDataService service = RetroFitInstance.getRetrofitInstance().create(GetDataService.class);
        SharePreferenceMgr sharePreferenceMgr = SharePreferenceMgr.shareInstance(context);
        String userId = sharePreferenceMgr.getuserId();
        String binder_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Call<MacSettingsResponse> call = service.deleteThreshold(userId,
                mac, deleteId);
        call.enqueue(new Callback<MacSettingsResponse>() {
            @Override
            public void onResponse(Call<MacSettingsResponse> call, Response<MacSettingsResponse> response) {
                if (response.body() != null) {
                    Log.i("response", response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<MacSettingsResponse> call, Throwable t) {
                Log.i("error", "");
            }
        });
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView itemColor;
        public TextView itemRange;
        public ImageButton delete;

        public ViewHolder(View itemView) {
            super(itemView);
            itemColor = itemView.findViewById(R.id.item_color);
            itemRange = itemView.findViewById(R.id.item_range);
            delete = itemView.findViewById(R.id.delete_item);
        }
    }


}
