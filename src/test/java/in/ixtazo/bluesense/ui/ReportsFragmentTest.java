/*
 * Robolectric tests of the reports screen, which lists the user's devices through a floating
 * search bar. openReports navigates there and waits until an empty search lists both devices,
 * showing that the device list has loaded. search focuses the bar, types the text, fires the
 * keyboard search action and counts the result list's adapter items. suggestions only types, then
 * counts the suggestion list's items. The tests cover opening a device's graph, matching by MAC or
 * name in any case, and the offline message.
 */
package in.ixtazo.bluesense.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;

import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.TestSupport;
import in.ixtazo.bluesense.model.macHistory.MacHistoryItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportsFragmentTest {
    private DeviceScanActivity activity;

    @Before
    public void setUp() {
        TestSupport.loggedInPhone();
        activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.awaitStartedWork();
    }

    private void openReports() {
        DeviceListsTest.nav(activity).navigate(R.id.reportsFragment);
        // Runs the navigation's posted work before polling, so the fragment's views exist when
        // search looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        // The user's devices are loaded once; a search over them finds both when they are there.
        TestSupport.await("the user's devices", () -> search("") == 2);
    }

    private EditText input() {
        // The text field belongs to the search view library, so its id comes from that library's R
        // class.
        return activity.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text);
    }

    /** Runs the search action for the text and returns the number of results listed. */
    private int search(String text) {
        ((FloatingSearchView) activity.findViewById(R.id.floating_search_view)).setSearchFocused(true);
        input().setText(text);
        // Fires the same editor action as the keyboard's search key, which is what fills the
        // result list.
        input().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        // Counts adapter items, which needs no layout, unlike reading the children.
        return ((RecyclerView) activity.findViewById(R.id.search_results_list)).getAdapter().getItemCount();
    }

    private int suggestions(String text) {
        ((FloatingSearchView) activity.findViewById(R.id.floating_search_view)).setSearchFocused(true);
        input().setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        // The suggestion list is the library's own view, built on the old support RecyclerView
        // class, hence the different cast.
        return ((android.support.v7.widget.RecyclerView) activity.findViewById(com.arlib.floatingsearchview.R.id.suggestions_list))
                .getAdapter().getItemCount();
    }

    @Test
    public void searchListsTheMatchingDeviceAndOpensItsGraph() {
        openReports();
        assertEquals(1, search("freezer"));
        RecyclerView results = activity.findViewById(R.id.search_results_list);
        // Without a measure and layout the list has no children; the size 480×800 only needs to
        // fit the single result.
        results.measure(0, 0);
        results.layout(0, 0, 480, 800);
        assertEquals(TestSupport.SECOND_DEVICE, ((TextView) results.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
        results.getChildAt(0).performClick();
        assertEquals(R.id.realTimeGraphFragment, DeviceListsTest.nav(activity).getCurrentDestination().getId());
        // The graph receives the chosen device as a parcelable MacHistoryItem under the argument
        // key "data".
        MacHistoryItem item = DeviceListsTest.nav(activity).getBackStackEntry(R.id.realTimeGraphFragment).getArguments().getParcelable("data");
        assertEquals(TestSupport.SECOND_DEVICE, item.getDeviceMac());
    }

    @Test
    public void matchingTakesTheMacOrTheNameInAnyCase() {
        openReports();
        assertEquals(1, search("COLD"));
        assertEquals(1, search("93d4"));
        // This fragment appears in both MACs, so both devices match.
        assertEquals(2, search("bc5729"));
        assertEquals(0, search("incubator"));
        // Suggestions follow the same rule: "Room" matches one name, while "BC57" matches both
        // MACs, in a different case.
        assertEquals(1, suggestions("Room"));
        assertEquals(2, suggestions("BC57"));
    }

    @Test
    public void offlineShowsTheConnectivityMessage() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the reports screen opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        DeviceListsTest.nav(activity).navigate(R.id.reportsFragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please check your internet connectivity", ShadowToast.getTextOfLatestToast());
    }
}
