/*
 * Covers the app's entry and its main screen. The splash opens DeviceScanActivity when logged in,
 * and the drawer's expandable list navigates by flat position. Logout clears the user but keeps
 * the push token. PeriodicWork starts BeaconService only when the activity manager does not list
 * it as running. Drawer positions count groups and the children of the expanded Dashboard group
 * together, starting at 0.
 */
package in.ixtazo.bluesense.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.SharePreferenceMgr;
import in.ixtazo.bluesense.SignupActivity;
import in.ixtazo.bluesense.SplashActivity;
import in.ixtazo.bluesense.TestSupport;
import in.ixtazo.bluesense.service.BeaconService;
import in.ixtazo.bluesense.service.PeriodicWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceScanActivityTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        TestSupport.grantAll();
        app = TestSupport.app();
    }

    @After
    public void tearDown() {
        TestSupport.awaitStartedWork();
    }

    /**
     * Expanding group 0 gives Dashboard's children flat positions 1 to 5 before the click; the
     * clicked view is a new empty View.
     */
    private void clickDrawer(DeviceScanActivity activity, int flatPosition) {
        ExpandableListView drawer = activity.findViewById(R.id.drawer_list);
        drawer.expandGroup(0);
        drawer.performItemClick(new View(activity), flatPosition, 0);
    }

    private NavController nav(DeviceScanActivity activity) {
        return ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
    }

    @Test
    public void splashOpensTheMainScreenWhenLoggedIn() {
        TestSupport.loggedIn();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // An empty permission result is what moves the splash on to its next activity.
        splash.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals(DeviceScanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerOpensItsScreensAndSchedulesThePeriodicWork() throws Exception {
        TestSupport.loggedIn();
        DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        assertEquals(R.id.connectedDevicesFragment, nav(activity).getCurrentDestination().getId());
        // Dashboard's children follow it: Connected Devices 1, Below Range 2, Heat View 3, Local 4, Operations 5.
        clickDrawer(activity, 3);
        assertEquals(R.id.heatViewFragment, nav(activity).getCurrentDestination().getId());
        clickDrawer(activity, 2);
        // Below Range at position 2 has no destination, so the current screen stays Heat View.
        assertEquals("an item without a screen opens nothing", R.id.heatViewFragment, nav(activity).getCurrentDestination().getId());
        clickDrawer(activity, 5);
        assertEquals(R.id.deviceOperationsFragment, nav(activity).getCurrentDestination().getId());
        // Groups after the expanded Dashboard: Device Management 6, Reports 7.
        clickDrawer(activity, 7);
        assertEquals(R.id.reportsFragment, nav(activity).getCurrentDestination().getId());
        // After the activity starts, exactly one unique work named PeriodicWork must exist.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("PeriodicWork").get();
        assertEquals(1, work.size());
    }

    @Test
    public void logoutClearsTheUserButKeepsTheTokenAndOpensLogin() {
        SharePreferenceMgr pref = TestSupport.loggedIn();
        // The token is set before logout so the test can check it survives.
        pref.setToken("push-token");
        DeviceScanActivity activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        // Logout is the last group: 9 groups, 5 children shown under Dashboard.
        clickDrawer(activity, 13);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(pref.getIsLoggedIn());
        assertEquals(null, pref.getuserId());
        assertEquals("push-token", pref.gettoken());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void periodicWorkStartsTheBeaconServiceOnlyWhenItIsNotRunning() {
        TestSupport.loggedIn();
        Robolectric.buildActivity(DeviceScanActivity.class).setup();
        // The start comes from background work, so await polls the started-service queue.
        TestSupport.await("the beacon service start", () -> startedBeaconService() != null);
    }

    @Test
    public void periodicWorkLeavesARunningBeaconServiceAlone() {
        // A RunningServiceInfo naming BeaconService makes the activity manager list the service as
        // running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BeaconService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // The parameters use Runnable::run as the task executor and nulls for the rest, which is
        // enough to call doWork directly without WorkManager.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        assertEquals(ListenableWorker.Result.success(), new PeriodicWork(app, parameters).doWork());
        // null: no BeaconService start was queued.
        assertEquals(null, startedBeaconService());
    }

    /**
     * Drains the started-service queue, dropping other services, and returns null when the queue
     * empties without a BeaconService start.
     */
    private Intent startedBeaconService() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (BeaconService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
