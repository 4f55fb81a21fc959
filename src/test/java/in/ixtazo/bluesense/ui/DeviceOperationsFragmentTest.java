/*
 * Exercises the device operations screen of DeviceScanActivity. A scan with an RSSI threshold runs
 * in BeaconService, and only beacons that pass the threshold are listed. Proceed then connects to
 * each listed beacon, renames it and lets it go, after which the button offers the PDF action. A
 * second scan with the field left empty checks that the earlier threshold is kept and Proceed
 * renames again. setUp opens the screen through navigation for a logged-in phone.
 */
package in.ixtazo.bluesense.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kkmcn.kbeaconlib2.KBeaconsMgr;

import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.TestSupport;
import in.ixtazo.bluesense.service.BeaconService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceOperationsFragmentTest {
    /**
     * NEAR advertises at -65 and FAR at -85, so a threshold of 70 keeps NEAR and drops FAR.
     */
    private static final String NEAR = "C1:00:00:00:00:01";
    private static final String FAR = "C1:00:00:00:00:02";
    private DeviceScanActivity activity;

    @Before
    public void setUp() {
        TestSupport.loggedInPhone();
        activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        DeviceListsTest.nav(activity).navigate(R.id.deviceOperationsFragment);
        // Idling commits the navigation's fragment transaction, so the screen's views exist before
        // a test finds them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        TestSupport.awaitStartedWork();
    }

    @Test
    public void scanKeepsBeaconsAboveTheThresholdThenRenamesTheSelectedOnes() {
        ((EditText) activity.findViewById(R.id.rssi_value)).setText("70");
        activity.findViewById(R.id.rename_button).performClick();
        // The scan runs in the beacon service, which Android starts from the request.
        ServiceController<BeaconService> service;
        // Other services may be queued first; intents are taken one by one until the BeaconService
        // start appears.
        while (true) {
            android.content.Intent start = shadowOf(TestSupport.app()).getNextStartedService();
            if (BeaconService.class.getName().equals(start.getComponent().getClassName())) {
                service = Robolectric.buildService(BeaconService.class, start).create().startCommand(0, 1);
                break;
            }
        }
        ScanResult near = TestSupport.beaconScan(NEAR, "Sensor A", -65, 5.0, 50.0);
        TestSupport.advertise(near);
        TestSupport.advertise(TestSupport.beaconScan(FAR, "Sensor B", -85, 6.0, 51.0));
        // Moves the main looper's clock forward 11 seconds, so the scan's delayed main-thread
        // tasks run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        RecyclerView found = activity.findViewById(R.id.list_item);
        // One item: only NEAR passed the threshold.
        assertEquals(1, found.getAdapter().getItemCount());
        Button proceed = activity.findViewById(R.id.proceed);
        assertEquals(View.VISIBLE, proceed.getVisibility());

        proceed.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow reports a successful GATT connection for NEAR, the step the rename waits for.
        shadowOf(near.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        TestSupport.await("the renaming", () -> activity.getString(R.string.pdf).equals(proceed.getText().toString()));
        // The beacon manager must now hold the new name TempSense, with the beacon no longer
        // connected.
        assertEquals("TempSense", KBeaconsMgr.sharedBeaconManager(activity).getBeacon(NEAR).getName());
        assertFalse("the renamed beacon is let go", KBeaconsMgr.sharedBeaconManager(activity).getBeacon(NEAR).isConnected());
        assertEquals("The device renaming process has been completed", ShadowToast.getTextOfLatestToast());
        // The RecyclerView must measure and lay out before getChildAt returns the first row.
        found.measure(0, 0);
        found.layout(0, 0, 480, 800);
        assertTrue(((TextView) found.getChildAt(0).findViewById(R.id.data)).getText().toString().contains("Rename successfully"));

        proceed.performClick();
        // Once renaming is done, Proceed only shows this toast.
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());

        // A new scan, with the field left empty, keeps the threshold and makes Proceed rename again.
        ((EditText) activity.findViewById(R.id.rssi_value)).setText("");
        activity.findViewById(R.id.rename_button).performClick();
        TestSupport.advertise(near);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The earlier threshold still applies, so the list again holds one beacon and the button
        // reads proceed.
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.proceed), proceed.getText().toString());
        // Stopped, the service uploads no more after the test.
        service.destroy();
    }
}
