/*
 * Checks the device lists of DeviceScanActivity for a logged-in phone. The connected list fills a
 * card from the server's last record for a device. A pull to refresh replaces the list's adapter,
 * and a card click opens the real-time graph. The local list reads the Room local_mac_table,
 * including when offline. Readings reach the server through TestSupport.uploadReading before the
 * activity starts. nav and filledCard are package-level so that other tests in this package reuse
 * them.
 */
package in.ixtazo.bluesense.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.ixtazo.bluesense.CustomArcGauge;
import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.TestSupport;
import in.ixtazo.bluesense.database.AppRoomDataBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DeviceListsTest {

    @Before
    public void setUp() {
        TestSupport.loggedInPhone();
    }

    @After
    public void tearDown() {
        TestSupport.awaitStartedWork();
    }

    static NavController nav(DeviceScanActivity activity) {
        // The NavHostFragment is found by its container id; its controller reports which
        // destination is shown.
        return ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
    }

    /** The card of the list whose MAC line names the device, or null while it is not filled. */
    static View filledCard(DeviceScanActivity activity, String mac) {
        // Only the list's laid-out children are scanned, so a card that is not laid out counts as
        // not filled; a missing list also gives null.
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            TextView dmac = card.findViewById(R.id.dmac);
            // endsWith lets the MAC line carry text before the address, and a card only counts
            // once its card_data group is visible.
            if (dmac != null && dmac.getText().toString().endsWith(mac) && card.findViewById(R.id.card_data).getVisibility() == View.VISIBLE) {
                return card;
            }
        }
        return null;
    }

    @Test
    public void connectedDevicesShowTheLastRecordAndOpenTheGraph() {
        // uploadReading returns the upload time, which the card shows on the line after the
        // last_update string.
        String uploadTime = TestSupport.uploadReading(TestSupport.DEVICE, "21.5", "45.5");
        DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        TestSupport.await("the filled card", () -> filledCard(activity, TestSupport.DEVICE) != null);
        View card = filledCard(activity, TestSupport.DEVICE);
        assertEquals(activity.getString(R.string.last_update) + "\n" + uploadTime, ((TextView) card.findViewById(R.id.updated_on)).getText().toString());
        assertEquals(21.5, ((CustomArcGauge) card.findViewById(R.id.temp_gauge_view)).getValue(), 0.001);
        assertEquals(45.5, ((CustomArcGauge) card.findViewById(R.id.humidity_gauge_view)).getValue(), 0.001);
        // The adapter is kept so the reload can be detected when the list gets a different adapter
        // object.
        RecyclerView.Adapter<?> shown = ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
        pullToRefresh(activity.findViewById(R.id.swipeContainer));
        TestSupport.await("the reloaded list", () -> ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter() != shown);
        // The reload rebuilds the cards, so the filled card is looked up again before clicking it.
        card = filledCardAfterReload(activity);
        card.findViewById(R.id.itemClick).performClick();
        assertEquals(R.id.realTimeGraphFragment, nav(activity).getCurrentDestination().getId());
    }

    private static View filledCardAfterReload(DeviceScanActivity activity) {
        TestSupport.await("the refilled card", () -> filledCard(activity, TestSupport.DEVICE) != null);
        return filledCard(activity, TestSupport.DEVICE);
    }

    /** What a pull on the list does: the layout tells its refresh listener. */
    private static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            // mListener is a private field of SwipeRefreshLayout; calling it directly triggers the
            // refresh without a touch gesture, and any reflection failure fails the test as an
            // AssertionError.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void localDevicesComeFromTheRoomTable() {
        // The row is written straight through the open helper, so it exists before the activity
        // queries the table.
        AppRoomDataBase.getDatabase(TestSupport.app()).getOpenHelper().getWritableDatabase()
                .execSQL("INSERT INTO local_mac_table (device_mac, device_name) VALUES (?, ?)", new Object[]{TestSupport.DEVICE, "Cold Room"});
        TestSupport.uploadReading(TestSupport.DEVICE, "19.0", "40.0");
        DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        nav(activity).navigate(R.id.localDevicesFragment);
        TestSupport.await("the local card", () -> filledCard(activity, TestSupport.DEVICE) != null);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Exactly one item, the single row inserted above.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void localDevicesAreListedOffline() {
        AppRoomDataBase.getDatabase(TestSupport.app()).getOpenHelper().getWritableDatabase()
                .execSQL("INSERT INTO local_mac_table (device_mac, device_name) VALUES (?, ?)", new Object[]{TestSupport.DEVICE, "Cold Room"});
        // With no active network, the list must still come from Room.
        shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        nav(activity).navigate(R.id.localDevicesFragment);
        TestSupport.await("the local list", () -> {
            RecyclerView.Adapter<?> shown = ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
            return shown != null && shown.getItemCount() == 1;
        });
        SwipeRefreshLayout layout = activity.findViewById(R.id.swipeContainer);
        // Refreshing is set first so the assertion proves the listener cleared it while offline.
        layout.setRefreshing(true);
        pullToRefresh(layout);
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void emptyLocalTableAsksForAQrCode() {
        DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        nav(activity).navigate(R.id.localDevicesFragment);
        // With an empty table, the fragment sets no adapter and shows this toast; await polls
        // until the toast text matches.
        TestSupport.await("the empty message", () -> "No Device Found! Please scan a QR code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter() == null);
    }
}
