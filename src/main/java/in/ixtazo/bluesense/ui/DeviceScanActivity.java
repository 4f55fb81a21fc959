/*
 * Main screen: hosts the navigation graph under a side drawer and schedules background work.
 * Drawer rows are built from Constant, with child rows only under Dashboard, and every click goes
 * through onDrawerItem, which logs out, navigates to a mapped fragment, or declines.
 */
package in.ixtazo.bluesense.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.collection.ArrayMap;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.SharePreferenceMgr;
import in.ixtazo.bluesense.SignupActivity;
import in.ixtazo.bluesense.navigation.Constant;
import in.ixtazo.bluesense.service.PeriodicWork;
import in.ixtazo.bluesense.ui.activity.AppBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The main screen: a drawer built from navigation/Constant (the sub items under "Dashboard") over
 * the app's navigation graph.
 */
public class DeviceScanActivity extends AppBaseActivity {
    /**
     * Unique work name; reusing it with KEEP is what stops duplicate periodic jobs.
     */
    private static final String PERIODIC_WORK = "PeriodicWork";
    private static final String TITLE = "title";
    private static final String LOGOUT = "Logout";
    /**
     * Keys must equal the drawer titles in Constant exactly, since lookup is a case-sensitive
     * string match.
     */
    private final Map<String, Integer> screens = new ArrayMap<>();
    private DrawerLayout drawerLayout;
    private NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_scan);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The cast assumes nav_host_fragment in the layout is a NavHostFragment; the controller is
        // used on every drawer navigation.
        navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
        // Drawer items that have a screen; the others open nothing.
        screens.put("Connected Devices", R.id.connectedDevicesFragment);
        screens.put("Heat View", R.id.heatViewFragment);
        screens.put("Local Devices", R.id.localDevicesFragment);
        screens.put("Device Operations", R.id.deviceOperationsFragment);
        screens.put("Reports", R.id.reportsFragment);
        setupDrawer();
        // KEEP leaves an already scheduled PeriodicWork untouched, so recreating this activity
        // does not restart its 15-minute cycle; 15 minutes is WorkManager's minimum period.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(PERIODIC_WORK, ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(PeriodicWork.class, 15, TimeUnit.MINUTES).build());
    }

    private void setupDrawer() {
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        for (String name : Constant.name) {
            groups.add(Collections.singletonMap(TITLE, name));
            List<Map<String, String>> items = new ArrayList<>();
            if (name.equals("Dashboard")) {
                for (String subName : Constant.subName) {
                    items.add(Collections.singletonMap(TITLE, subName));
                }
            }
            // Every group gets a child list, even an empty one, because the adapter looks children
            // up by group position.
            children.add(items);
        }
        ExpandableListView drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(new SimpleExpandableListAdapter(this,
                groups, android.R.layout.simple_expandable_list_item_1, new String[]{TITLE}, new int[]{android.R.id.text1},
                children, android.R.layout.simple_list_item_1, new String[]{TITLE}, new int[]{android.R.id.text1}));
        // Returning true consumes the click; false lets the list expand or collapse the group, as
        // happens for Dashboard.
        drawerList.setOnGroupClickListener((parent, v, groupPosition, id) -> onDrawerItem(Constant.name[groupPosition]));
        // Only Dashboard has children, so childPosition indexes Constant.subName directly without
        // checking the group.
        drawerList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> onDrawerItem(Constant.subName[childPosition]));
    }

    /**
     * Returns false for an item it does not handle, so a group without a screen still expands.
     */
    private boolean onDrawerItem(String item) {
        if (item.equals(LOGOUT)) {
            SharePreferenceMgr.shareInstance(this).clearAll();
            Intent intent = new Intent(this, SignupActivity.class);
            // NEW_TASK with CLEAR_TASK empties the task first, so Back from the sign-up screen
            // cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return true;
        }
        Integer destination = screens.get(item);
        if (destination == null) {
            return false;
        }
        // Pops everything above connectedDevicesFragment before pushing the target, and pops that
        // fragment itself only when it is the target, so it never appears twice; after Heat View
        // then Reports the stack is Connected Devices, Reports.
        navController.navigate(destination, null,
                new NavOptions.Builder().setPopUpTo(R.id.connectedDevicesFragment, destination == R.id.connectedDevicesFragment).build());
        setTitle(item);
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }
}
