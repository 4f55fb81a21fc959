/*
 * Robolectric tests of the sensor settings bottom sheet for one device. setUp picks a fresh MAC,
 * inserts it with a name into local_mac_table by raw SQL, starts DeviceScanActivity and shows the
 * sheet with the MAC as its "data" argument. The tests press the sheet's buttons and switches,
 * then poll the Room tables and the server's alert list for the result. DAO calls go through
 * TestSupport.onWorker rather than straight from the test thread. Thresholds are stored locally,
 * sent after a two-second delay, and the server's id is saved so that deleting can remove both
 * copies.
 */
package in.ixtazo.bluesense.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;

import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.TestSupport;
import in.ixtazo.bluesense.customView.RangeSliderWithNumber;
import in.ixtazo.bluesense.database.AppRoomDataBase;
import in.ixtazo.bluesense.database.model.LocalMacAddress;
import in.ixtazo.bluesense.database.model.MacTempSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SensorSettingBottomSheetTest {
    /**
     * A new MAC per test, so getTempList(mac) and getMacSettings(mac) see only rows this test
     * wrote.
     */
    private String mac;
    private AppRoomDataBase db;
    private SensorSettingBottomSheet sheet;

    @Before
    public void setUp() {
        TestSupport.loggedInPhone();
        mac = TestSupport.randomMac("EE");
        db = AppRoomDataBase.getDatabase(TestSupport.app());
        // The row goes in before the sheet opens, giving the alias dialog an existing device and
        // name to change; the values are bound through the Object array.
        db.getOpenHelper().getWritableDatabase()
                .execSQL("INSERT INTO local_mac_table (device_mac, device_name) VALUES (?, ?)", new Object[]{mac, "old name"});
        DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        sheet = new SensorSettingBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putString("data", mac);
        sheet.setArguments(bundle);
        // Shown with no tag. The idle lets the sheet create its view, so requireView works in the
        // tests.
        sheet.show(activity.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        TestSupport.awaitStartedWork();
    }

    private String alertsOfUser() {
        // The alert list the server holds for the logged-in user, used to check what the sheet
        // sent and deleted.
        return TestSupport.fetch("https://sensor-api.example/sensor/v3/getAlertsByUser.php?id=" + TestSupport.USER_ID);
    }

    @Test
    public void aliasNameIsSavedLocally() {
        sheet.requireView().findViewById(R.id.set_alias).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_name)).setText("Vaccine Fridge");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the local device list until the row for this MAC has the new name; any other row,
        // or a missing row, keeps the wait going.
        TestSupport.await("the alias", () -> {
            for (LocalMacAddress device : TestSupport.onWorker(() -> db.localMacDao().getAllMacList())) {
                if (device.getMac().equals(mac)) {
                    return "Vaccine Fridge".equals(device.getDevice_name());
                }
            }
            return false;
        });
    }

    @Test
    public void temperatureThresholdIsSavedSentListedAndDeleted() {
        // Another device with the same range keeps its own delete id.
        MacTempSettings other = new MacTempSettings();
        other.setMac("EE:00:00:00:00:00");
        // Same range 17 to 31 as the one added below, so the later assertNull shows the server id
        // is stored under this test's MAC only.
        other.setMin_temp_range(17);
        other.setMax_temp_range(31);
        TestSupport.onWorker(() -> {
            db.macTempSettingsDao().insertTemp(other);
            return null;
        });
        // A switch sent first leaves the address that the range is kept under as it was.
        ((SwitchCompat) sheet.requireView().findViewById(R.id.sms)).setChecked(true);
        sheet.requireView().findViewById(R.id.add_temp_threshold).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ColorPickerView) dialog.findViewById(R.id.color_picker_view)).setSelectedColor(Color.BLUE);
        RangeSliderWithNumber range = dialog.findViewById(R.id.rsn_bubble);
        range.setSelectedMax(31);
        range.setSelectedMin(17);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for exactly one stored range; the range goes into Room before anything is sent.
        TestSupport.await("the stored range", () -> TestSupport.onWorker(() -> db.macTempSettingsDao().getTempList(mac)).size() == 1);
        MacTempSettings stored = TestSupport.onWorker(() -> db.macTempSettingsDao().getTempList(mac)).get(0);
        assertEquals(17, stored.getMin_temp_range());
        assertEquals(31, stored.getMax_temp_range());
        assertEquals(Color.BLUE, stored.getRange_color_code());
        // After two seconds the range goes to the server, whose id is kept for the delete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.await("the server's id", () -> TestSupport.onWorker(() -> db.macTempSettingsDao().getDeleteId(mac, 17, 31)) != null);
        String id = TestSupport.onWorker(() -> db.macTempSettingsDao().getDeleteId(mac, 17, 31));
        assertNull(TestSupport.onWorker(() -> db.macTempSettingsDao().getDeleteId(other.getMac(), 17, 31)));
        // The server's list must hold that id in its JSON form "id": "<id>".
        assertTrue(alertsOfUser(), alertsOfUser().contains("\"id\": \"" + id + "\""));
        RecyclerView list = sheet.requireView().findViewById(R.id.recycler_temp_view);
        TestSupport.await("the listed range", () -> list.getChildCount() == 1);
        // A range of 17 to 31 is listed as "From 17 To 31".
        assertEquals("From 17 To 31", ((TextView) list.getChildAt(0).findViewById(R.id.item_range)).getText().toString());
        list.getChildAt(0).findViewById(R.id.delete_item).performClick();
        // A delete has to remove both the local row and the server's entry with that id.
        TestSupport.await("the deletes", () -> TestSupport.onWorker(() -> db.macTempSettingsDao().getTempList(mac)).isEmpty()
                && !alertsOfUser().contains("\"id\": \"" + id + "\""));
    }

    @Test
    public void alertSwitchesAreSavedAndSent() {
        TestSupport.onWorker(() -> {
            // The settings row exists before the switch changes, so getMacSettings(mac) has a row
            // to read back.
            db.macSettingsDao().insertAll(settings());
            return null;
        });
        ((SwitchCompat) sheet.requireView().findViewById(R.id.audible)).setChecked(true);
        // The server keeps the MAC without colons and the switch as the string "true", so both are
        // matched in that form.
        TestSupport.await("the audible alert", () -> TestSupport.onWorker(() -> db.macSettingsDao().getMacSettings(mac)).isAudible()
                && alertsOfUser().contains("\"device_mac\": \"" + mac.replace(":", "") + "\"")
                && alertsOfUser().contains("\"isAudioOn\": \"true\""));
    }

    @Test
    public void aNewRangeStartsAtWhatTheSlidersShow() {
        // Round one sets the max to 31, giving one stored row. Round two leaves the sliders
        // untouched (max 0 skips the set), giving two rows.
        for (int max : new int[]{31, 0}) {
            sheet.requireView().findViewById(R.id.add_temp_threshold).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (max > 0) {
                ((RangeSliderWithNumber) dialog.findViewById(R.id.rsn_bubble)).setSelectedMax(max);
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.await("the stored range", () -> TestSupport.onWorker(() -> db.macTempSettingsDao().getTempList(mac)).size() == (max > 0 ? 1 : 2));
        }
        // The second row's max is 0, so a new dialog starts at what its sliders show and not at
        // the 31 from the round before. This relies on getTempList returning rows in insertion
        // order.
        assertEquals(0, TestSupport.onWorker(() -> db.macTempSettingsDao().getTempList(mac)).get(1).getMax_temp_range());
    }

    private in.ixtazo.bluesense.database.model.MacSettings settings() {
        in.ixtazo.bluesense.database.model.MacSettings settings = new in.ixtazo.bluesense.database.model.MacSettings();
        settings.setMac(mac);
        return settings;
    }
}
