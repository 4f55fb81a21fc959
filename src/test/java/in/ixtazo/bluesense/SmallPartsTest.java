/*
 * Unit checks on small pieces: MacSuggestion parcelling, ComparableScanResult equality, the item
 * counts of three adapters, Gson naming on CalenderItem, and SharePreferenceMgr defaults and
 * clearAll. Each test builds its own data, and setUp resets singletons so preferences do not leak
 * between tests.
 */
package in.ixtazo.bluesense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcel;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.kkmcn.kbeaconlib2.KBeacon;

import in.ixtazo.bluesense.Component.ComparableScanResult;
import in.ixtazo.bluesense.adapter.ClickListener;
import in.ixtazo.bluesense.adapter.DeviceOperationsAdapter;
import in.ixtazo.bluesense.adapter.HeatViewAdapter;
import in.ixtazo.bluesense.adapter.RecycleViewAdapter;
import in.ixtazo.bluesense.customView.search.MacSuggestion;
import in.ixtazo.bluesense.model.calender.CalenderItem;
import in.ixtazo.bluesense.model.macHistory.MacHistoryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    @Test
    public void macSuggestionSurvivesAParcelLowerCased() {
        MacSuggestion suggestion = new MacSuggestion("BC57290093D3 Cold Room");
        suggestion.setIsHistory(false);
        Parcel parcel = Parcel.obtain();
        suggestion.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the first written byte; without it
        // createFromParcel would read past the data.
        parcel.setDataPosition(0);
        MacSuggestion copy = MacSuggestion.CREATOR.createFromParcel(parcel);
        // The body comes back lower-cased, so the copy is not an exact clone of the original text.
        assertEquals("bc57290093d3 cold room", copy.getBody());
        assertFalse(copy.getIsHistory());
    }

    @Test
    public void scanResultsAreEqualForTheSameDeviceAndRecord() {
        ComparableScanResult a = new ComparableScanResult(TestSupport.beaconScan("C2:00:00:00:00:01", "A", -60, 5.0, 50.0));
        ComparableScanResult sameAdvert = new ComparableScanResult(TestSupport.beaconScan("C2:00:00:00:00:01", "A", -70, 5.0, 50.0));
        ComparableScanResult otherReading = new ComparableScanResult(TestSupport.beaconScan("C2:00:00:00:00:01", "A", -60, 6.0, 50.0));
        // Only signal strength differs (-60 against -70), and equality ignores it.
        assertEquals(a, sameAdvert);
        // A temperature of 6.0 instead of 5.0 is a different advertisement, so not equal.
        assertNotEquals(a, otherReading);
        // Comparing with a plain String gives false, not an exception.
        assertNotEquals(a, "C2:00:00:00:00:01");
    }

    @Test
    public void statusListHasARowPerStatus() {
        ArrayMap<String, KBeacon> beacons = new ArrayMap<>();
        // Null beacons are enough: only the counts are read.
        beacons.put("C2:00:00:00:00:01", null);
        beacons.put("C2:00:00:00:00:02", null);
        ArrayMap<String, String> statuses = new ArrayMap<>();
        statuses.put("C2:00:00:00:00:01", "Rename successfully");
        // With true the count follows statuses (1 entry), with false it follows beacons (2
        // entries).
        assertEquals(1, new DeviceOperationsAdapter(beacons, statuses, true, null).getItemCount());
        assertEquals(2, new DeviceOperationsAdapter(beacons, statuses, false, null).getItemCount());
    }

    @Test
    public void aCardReboundToADeviceWithoutDataShowsNoneOfTheLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayMap<String, MacHistoryItem> items = new ArrayMap<>();
        MacHistoryItem item = new MacHistoryItem();
        item.setDeviceMac("BC57290093D3");
        item.setDeviceTemperature("21.5");
        items.put("BC57290093D3", item);
        // Position 1 holds a MAC with no data item.
        items.put("BC57290093D4", null);
        RecycleViewAdapter adapter = new RecycleViewAdapter(activity, items, new ClickListener() {
            @Override
            public void onClick(MacHistoryItem macHistoryItem) {
            }

            @Override
            public void onServiceRequest(String mac) {
            }
        });
        // A FrameLayout serves only as parent for inflating the card.
        RecycleViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.card_data).getVisibility());
        adapter.onBindViewHolder(holder, 1);
        // Rebinding the same holder to the empty device must hide the card shown for position 0,
        // proving the bind resets visibility.
        assertNotEquals(View.VISIBLE, holder.itemView.findViewById(R.id.card_data).getVisibility());
    }

    @Test
    public void calendarItemReadsItsIdFromTheJson() {
        // JSON key mId maps to getMId.
        assertEquals("12", new Gson().fromJson("{\"mId\": \"12\"}", CalenderItem.class).getMId());
    }

    @Test
    public void preferencesKeepTheirKeysAndDefaults() {
        SharePreferenceMgr pref = SharePreferenceMgr.shareInstance(TestSupport.app());
        // Unset device passwords read as sixteen zero characters.
        assertEquals("0000000000000000", pref.getPassword("AA:BB:CC:DD:EE:FF"));
        pref.setPassword("AA:BB:CC:DD:EE:FF", "1234567890123456");
        // Stored under upper case and read with lower case, so the key ignores MAC case.
        assertEquals("1234567890123456", pref.getPassword("aa:bb:cc:dd:ee:ff"));
        assertEquals(2, pref.getHeatView());
        assertEquals(30000L, pref.getRefreshTime());
        assertEquals(-110, pref.getRssiValue());
        pref.setToken("t-1");
        pref.setIsLoggedIn(true);
        // clearAll drops the login flag and stored passwords but keeps the token, as the next
        // asserts show.
        pref.clearAll();
        assertFalse(pref.getIsLoggedIn());
        assertEquals("t-1", pref.gettoken());
        assertEquals("0000000000000000", pref.getPassword("AA:BB:CC:DD:EE:FF"));
    }

    @Test
    public void heatViewFilterMatchesMacsInAnyCaseAndEmptyRestoresAll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayMap<String, MacHistoryItem> items = new ArrayMap<>();
        ArrayMap<String, List<Entry>> graphs = new ArrayMap<>();
        for (String mac : Arrays.asList("BC57290093D3", "BC57290093D4", "DD0011223344")) {
            MacHistoryItem item = new MacHistoryItem();
            item.setDeviceMac(mac);
            items.put(mac, item);
            // Graphs hold only three devices; the fourth key exists in items alone, with a null
            // item.
            graphs.put(mac, null);
        }
        items.put("EE0000000000", null);
        HeatViewAdapter adapter = new HeatViewAdapter(activity, graphs, items, Arrays.asList(1, 2, 3, 4), Arrays.asList("a", "b", "c", "d"), null);
        // 93d matches BC57290093D3 and BC57290093D4 regardless of case, giving 2.
        adapter.filter("93d");
        assertEquals(2, adapter.getItemCount());
        adapter.filter("dd00");
        assertEquals(1, adapter.getItemCount());
        adapter.filter("ee00");
        assertEquals("a device with no item yet is passed over", 0, adapter.getItemCount());
        adapter.filter("");
        // An empty query restores all four keys of items, including the one without an item.
        assertEquals(4, adapter.getItemCount());
    }
}
