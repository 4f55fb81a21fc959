/*
 * Shows a bottom sheet for one sensor address, passed in the "data" argument. From it the user can
 * rename the device, add coloured temperature and humidity ranges, and switch audible, SMS and
 * email alerts. Every Room read and write runs on a new thread. Loaded threshold lists are handed
 * back through runOnUiThread, and only if the fragment is still added. Each switch change is saved
 * to Room and then all alert settings go to the server. A new range is saved to Room first, sent
 * to the server two seconds later, and the server's reply is stored as that row's delete id. The
 * range fields are shared between the threshold dialog and the server calls, so each call sends
 * the last range entered in this sheet.
 */
package in.ixtazo.bluesense.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputEditText;

import in.ixtazo.bluesense.AppUtils;
import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.SharePreferenceMgr;
import in.ixtazo.bluesense.adapter.ThresholdAdapter;
import in.ixtazo.bluesense.customView.RangeSliderWithNumber;
import in.ixtazo.bluesense.database.AppRoomDataBase;
import in.ixtazo.bluesense.database.model.MacHumiditySettings;
import in.ixtazo.bluesense.database.model.MacSettings;
import in.ixtazo.bluesense.database.model.MacTempSettings;
import in.ixtazo.bluesense.model.macSettings.MacSettingsResponse;
import in.ixtazo.bluesense.network.GetDataService;
import in.ixtazo.bluesense.network.RetroFitInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the sheet's views, the address it edits and the values shared between the dialogs and the
 * server calls.
 */
public class SensorSettingBottomSheet extends BottomSheetDialogFragment {
    private RecyclerView recyclerTempView, recyclerHumidityView;
    private SwitchCompat audible, sms, email;
    private SharePreferenceMgr sharePreferenceMgr;
    private String mac;
    /**
     * Scratch values for the open threshold dialog. The slider and colour listeners write them,
     * and the Ok thread reads them when it builds the row.
     */
    private int minRange = 0, maxRange = 0, rangeColorCode;
    /**
     * The last range saved in this sheet instance, set on the Ok thread. The server calls send
     * these values. A kind with no range added yet is sent as 0.0.
     */
    private double minTemp = 0.0, maxTemp = 0.0, minHumidity = 0.0, maxHumidity = 0.0;

    /**
     * Creates the dialog and opens the sheet fully expanded as soon as it shows, instead of at its
     * partial peek height.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(shownDialog -> {
            // design_bottom_sheet is the Material dialog's sheet container.
            // BottomSheetBehavior.from needs that view to change the sheet's state.
            FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        setStyle(STYLE_NO_FRAME, 0);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.bottom_sheet_mac_settings, container);

        TextView macText = contentView.findViewById(R.id.mac_address);
        ImageButton cancel = contentView.findViewById(R.id.cancel);
        TextView setAlias = contentView.findViewById(R.id.set_alias);
        LinearLayout addTempThreshold = contentView.findViewById(R.id.add_temp_threshold);
        LinearLayout addHumidityThreshold = contentView.findViewById(R.id.add_humidity_threshold);
        recyclerTempView = contentView.findViewById(R.id.recycler_temp_view);
        recyclerHumidityView = contentView.findViewById(R.id.recycler_humidity_view);
        audible = contentView.findViewById(R.id.audible);
        sms = contentView.findViewById(R.id.sms);
        email = contentView.findViewById(R.id.email);

        sharePreferenceMgr = SharePreferenceMgr.shareInstance(getActivity());
        // Without arguments the view is returned with no listeners and mac stays null. Every
        // server call builds its address with mac.replace, so none of them can run in that case.
        if (getArguments() != null) {
            // Stores the address in the field and shows it in one step. The dialogs, list loads
            // and server calls all read this field.
            macText.setText(mac = getArguments().getString("data"));
            // Alias Name For MAC Address Set
            setAlias.setOnClickListener(view -> userInputDialog(mac, "Set Device Alias Name"));

            //add temp range
            addTempThreshold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addThresholdDialog(mac, true);
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            //add humidity range
            addHumidityThreshold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addThresholdDialog(mac, false);
                }
            });

            //for update adapter view of temp and humidity
            updateTempThresholdView(mac);
            updateHumidityThresholdView(mac);

            // Room queries run off the main thread; the switches are set back on it. If no settings
            // row exists for this address, the switches keep their layout defaults.
            FragmentActivity activity = requireActivity();
            // The posted block runs after this method has attached the switch listeners below. A
            // stored value that differs from the layout default therefore fires that switch's
            // listener, which writes the value back to Room and sends the alert settings.
            new Thread(() -> {
                MacSettings macSettings = AppRoomDataBase.getDatabase(activity).macSettingsDao().getMacSettings(mac);
                if (macSettings != null) {
                    activity.runOnUiThread(() -> {
                        if (isAdded()) {
                            audible.setChecked(macSettings.isAudible());
                            sms.setChecked(macSettings.isSms());
                            email.setChecked(macSettings.isEmail());
                        }
                    });
                }
            }).start();
            // Each switch saves only its own flag, on a new thread, and then networkCall reads all
            // three switches. The Room write and the request are not ordered against each other.
            audible.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                new Thread(() -> AppRoomDataBase.getDatabase(requireActivity()).macSettingsDao().updateMacAudible(mac, isChecked)).start();
                networkCall();
            });

            // set sms status
            sms.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                //for update status in roomDB update
                new Thread(() -> AppRoomDataBase.getDatabase(requireActivity()).macSettingsDao().updateMacSms(mac, isChecked)).start();
                networkCall();
            });

            // set email status
            email.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                //for update status in roomDB update
                new Thread(() -> AppRoomDataBase.getDatabase(requireActivity()).macSettingsDao().updateMacEmail(mac, isChecked)).start();
                networkCall();
            });
        }
        return contentView;
    }

    /**
     * Asks for a name and saves it as the device name of the row with this address. The mac
     * parameter has the same value as the field.
     */
    private void userInputDialog(String mac, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(title);

        View viewInflated = getLayoutInflater().inflate(R.layout.dialog_name, null);
        final TextInputEditText input = viewInflated.findViewById(R.id.edit_name);
        builder.setView(viewInflated);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // A null Editable makes requireNonNull throw. The throw is caught and printed,
                    // so no name is saved and the dialog still closes. An empty name is saved as
                    // it is.
                    String name = Objects.requireNonNull(input.getText()).toString();
                    new Thread(() -> AppRoomDataBase.getDatabase(requireActivity()).localMacDao().updateDeviceName(mac, name)).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.cancel();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Builds one threshold dialog. isTemp picks the temperature or the humidity table, the server
     * call and the list to reload.
     */
    private void addThresholdDialog(String mac, boolean isTemp) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireActivity());
        alertDialog.setTitle("Select Color and Range");
        View viewInflated = getLayoutInflater().inflate(R.layout.dialog_add_threshold, null);
        alertDialog.setView(viewInflated);

        RangeSliderWithNumber rsnBubble = viewInflated.findViewById(R.id.rsn_bubble);
        ColorPickerView colorPickerView = viewInflated.findViewById(R.id.color_picker_view);

        // Colour and range are reset for each dialog to what it shows, so a previous choice does
        // not carry over. If no colour is picked, 0 is stored.
        rangeColorCode = 0;
        minRange = 0;
        maxRange = 0;
        colorPickerView.addOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                rangeColorCode = selectedColor;
            }
        });

        // The slider only reports values the user moves. An end left untouched keeps the 0 set
        // above.
        rsnBubble.setRangeSliderListener(new RangeSliderWithNumber.RangeSliderListener() {
            @Override
            public void onMaxChanged(int newValue) {
                maxRange = newValue;
            }

            @Override
            public void onMinChanged(int newValue) {
                minRange = newValue;
            }
        });

        // Inserts a new row, never an update. For example, a slider at 20 to 30 with a red pick
        // stores min 20, max 30 and that colour. It then sets minTemp to 20.0 and maxTemp to 30.0
        // for the server call.
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //set thread for save minRange maxRange macID color code
                new Thread(() -> {
                    if (isTemp) {
                        MacTempSettings macTempSettings = new MacTempSettings();
                        macTempSettings.setMac(mac);
                        macTempSettings.setMin_temp_range(minRange);
                        macTempSettings.setMax_temp_range(maxRange);
                        macTempSettings.setRange_color_code(rangeColorCode);
                        AppRoomDataBase.getDatabase(requireActivity()).macTempSettingsDao().insertTemp(macTempSettings);
                        minTemp = minRange;
                        maxTemp = maxRange;
                    } else {
                        MacHumiditySettings macHumiditySettings = new MacHumiditySettings();
                        macHumiditySettings.setMac(mac);
                        macHumiditySettings.setMin_humidity_range(minRange);
                        macHumiditySettings.setMax_humidity_range(maxRange);
                        macHumiditySettings.setRange_color_code(rangeColorCode);
                        AppRoomDataBase.getDatabase(requireActivity()).macHumiditySettingsDao().insertHumidity(macHumiditySettings);
                        minHumidity = minRange;
                        maxHumidity = maxRange;
                    }
                }).start();
                dialog.cancel();
                // The Handler is built on the main thread inside the click, so the delayed block
                // runs there. The two-second delay is the only thing that lets the insert thread
                // finish before the server send and the reload, because nothing else joins them.
                new Handler().postDelayed(() -> {
                    // A sheet dismissed in the meantime has no screen to refresh.
                    if (!isAdded()) {
                        return;
                    }
                    if (isTemp) {
                        addTempToServer();
                        updateTempThresholdView(mac);
                    } else {
                        addHumidityToServer();
                        updateHumidityThresholdView(mac);
                    }
                }, 2000);
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Takes the activity before starting the thread, because requireActivity throws once the
     * fragment is detached. Each call sets up a new adapter and layout manager from a fresh query.
     */
    private void updateTempThresholdView(String mac) {
        FragmentActivity activity = requireActivity();
        new Thread(() -> {
            // Returns every temperature row stored for this address.
            List<MacTempSettings> macTempSettings = AppRoomDataBase.getDatabase(activity).macTempSettingsDao().getTempList(mac);
            activity.runOnUiThread(() -> {
                if (isAdded()) {
                    ThresholdAdapter adapter = new ThresholdAdapter(macTempSettings, requireActivity(), true);
                    recyclerTempView.setHasFixedSize(true);
                    recyclerTempView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                    recyclerTempView.setAdapter(adapter);
                    recyclerTempView.invalidate();
                }
            });
        }).start();
    }

    /**
     * Copies each humidity row into a MacTempSettings so that ThresholdAdapter gets one list type.
     * The false flag tells the adapter that the list holds humidity rows.
     */
    private void updateHumidityThresholdView(String mac) {
        // Created here but filled only on the worker thread. The UI block that reads it is posted
        // after the loop ends.
        List<MacTempSettings> listData = new ArrayList<>();
        FragmentActivity activity = requireActivity();
        new Thread(() -> {
            List<MacHumiditySettings> macHumidityList = AppRoomDataBase.getDatabase(activity).macHumiditySettingsDao().getHumidityList(mac);
            for (MacHumiditySettings macHumiditySettings : macHumidityList) {
                MacTempSettings macTempSettings = new MacTempSettings();
                macTempSettings.setMac(macHumiditySettings.getMac());
                macTempSettings.setMin_temp_range(macHumiditySettings.getMin_humidity_range());
                macTempSettings.setMax_temp_range(macHumiditySettings.getMax_humidity_range());
                macTempSettings.setRange_color_code(macHumiditySettings.getRange_color_code());
                listData.add(macTempSettings);
            }
            activity.runOnUiThread(() -> {
                if (isAdded()) {
                    ThresholdAdapter adapter = new ThresholdAdapter(listData, requireActivity(), false);
                    recyclerHumidityView.setHasFixedSize(true);
                    recyclerHumidityView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                    recyclerHumidityView.setAdapter(adapter);
                    recyclerHumidityView.invalidate();
                }
            });
        }).start();
    }

    /**
     * When offline, only a toast is shown and nothing is sent. The Room write its caller started
     * still goes ahead.
     */
    private void networkCall() {
        if (AppUtils.isOnline(requireActivity())) {
            serviceCall();
        } else {
            AppUtils.toastShow("Please check your internet connectivity", getActivity());
        }
    }

    /**
     * Sends all alert settings together: the three switch states as they are at this moment, plus
     * the last temperature and humidity ranges entered in this sheet. The userId is null when the
     * preferences manager is missing.
     */
    private void serviceCall() {
        String userId = null;
        GetDataService service = RetroFitInstance.getRetrofitInstance().create(GetDataService.class);
        if (sharePreferenceMgr != null) {
            userId = sharePreferenceMgr.getuserId();
        }
        boolean smsValue = sms.isChecked();
        boolean emailValue = email.isChecked();
        boolean audibleValue = audible.isChecked();
        // Settings.Secure.ANDROID_ID is the device identifier Android gives this app, sent as the
        // device id.
        String deviceID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Colons are stripped for the server, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        // The field keeps the address as Room stores it.
        String deviceMac = mac.replace(":", "");
        // The two 0.0 values and the 0 are fixed arguments. They are passed the same way on every
        // call.
        Call<MacSettingsResponse> call = service.setAlerts(userId, deviceID, deviceMac, minTemp, maxTemp, minHumidity, maxHumidity,
                0.0, 0.0, emailValue, smsValue, 0, audibleValue);

        call.enqueue(new Callback<MacSettingsResponse>() {
            @Override
            public void onResponse(Call<MacSettingsResponse> call, Response<MacSettingsResponse> response) {
                // A reply without a body, for example an error status, is ignored. Otherwise only
                // the message is logged.
                if (response.body() != null) {
                    Log.i("response", response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<MacSettingsResponse> call, Throwable t) {
                // A failed request is only logged, with an empty message, and is never retried.
                Log.i("error", "");

            }
        });
    }

    /**
     * Posts the temperature range just saved. When the server replies, the reply is tied back to
     * the local row. It depends on the Ok thread having already set minTemp and maxTemp before the
     * delayed call.
     */
    private void addTempToServer() {
        String userId = null;
        GetDataService service = RetroFitInstance.getRetrofitInstance().create(GetDataService.class);
        if (sharePreferenceMgr != null) {
            userId = sharePreferenceMgr.getuserId();
        }
        String deviceID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceMac = mac.replace(":", "");
        // Sends the same userId, device id and colon-free address as serviceCall, plus the range
        // as doubles.
        Call<MacSettingsResponse> call = service.addTemperature(userId, deviceID, deviceMac, minTemp, maxTemp);
        call.enqueue(new Callback<MacSettingsResponse>() {
            @Override
            public void onResponse(Call<MacSettingsResponse> call, Response<MacSettingsResponse> response) {
                // An error status has no body and gives no delete id.
                if (response.body() == null) {
                    return;
                }
                Log.i("response", response.body().getMsg());

                // The server's message is stored as the delete id on the device's local row whose
                // range matches the values just sent, cast back to int, e.g. 20.0 to 20.
                new Thread(() -> {
                    AppRoomDataBase.getDatabase(getActivity()).macTempSettingsDao().
                            setDeleteId(response.body().getMsg(), mac, (int) minTemp, (int) maxTemp);
                }).start();
            }

            @Override
            public void onFailure(Call<MacSettingsResponse> call, Throwable t) {
                // On failure the local row keeps no delete id, and nothing retries the send.
                Log.i("error", "");

            }
        });
    }

    /**
     * Mirror of addTempToServer for humidity. It uses the minHumidity and maxHumidity values set
     * on the Ok thread.
     */
    private void addHumidityToServer() {
        String userId = null;
        GetDataService service = RetroFitInstance.getRetrofitInstance().create(GetDataService.class);
        if (sharePreferenceMgr != null) {
            userId = sharePreferenceMgr.getuserId();
        }
        String deviceID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceMac = mac.replace(":", "");
        // Sends the humidity range as doubles with the same identifiers as the other calls.
        Call<MacSettingsResponse> call = service.addHumidity(userId, deviceID, deviceMac, minHumidity, maxHumidity);
        call.enqueue(new Callback<MacSettingsResponse>() {
            @Override
            public void onResponse(Call<MacSettingsResponse> call, Response<MacSettingsResponse> response) {
                // An error status has no body and gives no delete id.
                if (response.body() == null) {
                    return;
                }
                // Only the message is read from the body, both for the log and as the delete id.
                Log.i("response", response.body().getMsg());

                new Thread(() -> {
                    // Same pairing as for temperature: the server message becomes the delete id of
                    // the device's humidity row with the matching integer range.
                    AppRoomDataBase.getDatabase(getActivity()).macHumiditySettingsDao().
                            setDeleteId(response.body().getMsg(), mac, (int) minHumidity, (int) maxHumidity);
                }).start();
            }

            @Override
            public void onFailure(Call<MacSettingsResponse> call, Throwable t) {
                // As for temperature, a failed request leaves the humidity row without a delete
                // id.
                Log.i("error", "");

            }
        });
    }

}
