/*
 * Robolectric tests of the heat view screen, where each device shows its latest reading on a card.
 * setUp logs in, writes one reading per device (Cold Room below its minimum, Freezer above),
 * starts DeviceScanActivity and navigates to the heat view. It then waits until both cards show a
 * temperature, since the readings load in the background. The helpers card, name and background
 * read the laid-out RecyclerView children. The tests drive the fragment through menu items, clicks
 * and main-looper idling, and cover colours, the refresh timer, filtering, observer cleanup, the
 * column setting, PDF export, the map and the settings sheet.
 */
package in.ixtazo.bluesense.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.SharePreferenceMgr;
import in.ixtazo.bluesense.TestSupport;
import in.ixtazo.bluesense.adapter.HeatViewAdapter;
import in.ixtazo.bluesense.customView.picker.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.time.Instant;

@RunWith(RobolectricTestRunner.class)
public class HeatViewFragmentTest {
    /**
     * Built anew in every setUp, so each test starts from a fresh heat view with both cards shown.
     */
    private DeviceScanActivity activity;

    @Before
    public void setUp() {
        // The login and both readings are in place before the activity is built, so the heat
        // view's first load can already find them.
        TestSupport.loggedInPhone();
        // Cold Room's minimum is 4 and Freezer's -20 (stubs/servers/backend-data.json).
        TestSupport.writePoint(TestSupport.DEVICE, 2.0, 55.0, Instant.now());
        // -5.0 is above Freezer's minimum of -20, so this card stays green, while 2.0 is at or
        // below Cold Room's 4 and turns red.
        TestSupport.writePoint(TestSupport.SECOND_DEVICE, -5.0, 35.0, Instant.now());
        activity = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        DeviceListsTest.nav(activity).navigate(R.id.heatViewFragment);
        // card returns null until the list has a child for the MAC with non-empty temperature
        // text, so this waits for the readings to be displayed, not just for the list to exist.
        TestSupport.await("both heat cards", () -> card(TestSupport.DEVICE) != null && card(TestSupport.SECOND_DEVICE) != null);
    }

    @After
    public void tearDown() {
        TestSupport.awaitStartedWork();
    }

    /**
     * Static and package-visible, with the activity passed in. It goes through the nav host's
     * child fragment manager, whose primary navigation fragment is the destination on screen.
     */
    static Fragment current(DeviceScanActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private HeatViewFragment heat() {
        // The cast only holds while the heat view is the current destination; after a tap opens
        // the map it would throw ClassCastException.
        return (HeatViewFragment) current(activity);
    }

    /** The card of the device once its reading is shown. */
    private View card(String mac) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            TextView macText = card.findViewById(R.id.txt_mac);
            TextView temp = card.findViewById(R.id.txt_temp);
            if (macText.getText().toString().endsWith("\n" + mac) && temp.getText().length() > 0) {
                return card;
            }
        }
        return null;
    }

    private int background(View card) {
        // Assumes back_layer's background is a ColorDrawable; any other drawable makes this cast
        // throw.
        return ((ColorDrawable) card.findViewById(R.id.back_layer).getBackground()).getColor();
    }

    @Test
    public void cardsShowTheLatestReadingRedAtOrBelowTheMinimum() {
        View cold = card(TestSupport.DEVICE);
        assertEquals("2.0\u2103", ((TextView) cold.findViewById(R.id.txt_temp)).getText().toString());
        // The name line is checked only at its start, as "name | Min: minimum℃ | H: humidity%",
        // because further text may follow.
        assertTrue(((TextView) cold.findViewById(R.id.txt_name)).getText().toString().startsWith("Cold Room | Min: 4\u2103 | H: 55.0%"));
        // 2.0 ≤ 4, so the Cold Room card must carry the redHeat colour.
        assertEquals(activity.getColor(R.color.redHeat), background(cold));
        assertEquals(activity.getColor(R.color.greenHeat), background(card(TestSupport.SECOND_DEVICE)));
    }

    @Test
    public void refreshTimerAsksForTheReadingsAgain() {
        TextView name = card(TestSupport.SECOND_DEVICE).findViewById(R.id.txt_name);
        String before = name.getText().toString();
        // Only the humidity changes, from 35.0 to 95.0, and it shows in txt_name rather than in
        // the temperature.
        TestSupport.writePoint(TestSupport.SECOND_DEVICE, -5.0, 95.0, Instant.now());
        // Advancing the main looper by 30 seconds fires the refresh timer, which asks for the
        // readings again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestSupport.await("the refreshed reading", () -> !before.equals(((TextView) card(TestSupport.SECOND_DEVICE).findViewById(R.id.txt_name)).getText().toString()));
    }

    @Test
    public void aFilteredCardKeepsItsOwnDeviceAndItsUpdates() {
        HeatViewAdapter adapter = (HeatViewAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
        // Per the awaits below, this text matches the Freezer MAC only, so the Cold Room card
        // leaves the list and the Freezer card's position changes.
        adapter.filter("93d4");
        TestSupport.await("the filtered card", () -> card(TestSupport.DEVICE) == null && card(TestSupport.SECOND_DEVICE) != null);
        String before = name(TestSupport.SECOND_DEVICE);
        assertTrue(before, before.startsWith("Freezer | Min: -20\u2103"));
        TestSupport.writePoint(TestSupport.SECOND_DEVICE, -5.0, 95.0, Instant.now());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The refreshed reading must land on the Freezer card even though the filter moved it.
        TestSupport.await("the refreshed reading", () -> !before.equals(name(TestSupport.SECOND_DEVICE)));
        String refreshed = name(TestSupport.SECOND_DEVICE);
        adapter.filter("");
        TestSupport.await("both cards", () -> card(TestSupport.DEVICE) != null && card(TestSupport.SECOND_DEVICE) != null);
        // After the filter is cleared, the Freezer card must keep the refreshed text and not fall
        // back to its reading from before the filter.
        assertEquals(refreshed, name(TestSupport.SECOND_DEVICE));
    }

    private String name(String mac) {
        return ((TextView) card(mac).findViewById(R.id.txt_name)).getText().toString();
    }

    @Test
    public void answeredReadingsLeaveNoObserverBehind() {
        // Baseline taken after setUp. Three 30-second refreshes each ask for readings, and once
        // answered their lifecycle observers must be gone, so the count returns to the baseline or
        // below.
        int before = ((LifecycleRegistry) activity.getLifecycle()).getObserverCount();
        for (int tick = 0; tick < 3; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        }
        TestSupport.await("the answered observers gone", () -> ((LifecycleRegistry) activity.getLifecycle()).getObserverCount() <= before);
    }

    @Test
    public void settingsMenuSavesTheColumnCount() {
        // The menu handler is called directly with a fake item instead of going through an
        // inflated options menu.
        heat().onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.dialog_number_picker);
        assertEquals(activity.getColor(R.color.colorPrimary), picker.getDividerColor());
        picker.setValue(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the positive button run before the saved preference and the grid
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, SharePreferenceMgr.shareInstance(activity).getHeatView());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The grid's span count must follow the saved value, here 3 columns.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void selectedCardsAreExportedAsASharedPdfTable() throws Exception {
        // Turns on selection mode, where a card click selects the card instead of opening the map.
        heat().onOptionsItemSelected(new RoboMenuItem(R.id.select_menu));
        card(TestSupport.DEVICE).findViewById(R.id.back_layer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        heat().onOptionsItemSelected(new RoboMenuItem(R.id.export_pdf_menu));
        // One-element array so the lambda, which can only capture effectively final locals, can
        // hand the started intent back.
        Intent[] started = new Intent[1];
        TestSupport.await("the share chooser", () -> (started[0] = TestSupport.nextStarted(activity)) != null);
        // The started intent is a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT, and
        // that intent holds the PDF's URI in EXTRA_STREAM.
        Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through the app's own content provider, whose authority is the
        // package name plus ".provider".
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
        String text = pdfText(uri);
        assertTrue(text, text.contains(TestSupport.DEVICE) && text.contains("Cold Room"));
        // Only the selected card's row is exported, so the Freezer MAC must be absent.
        assertTrue(text, !text.contains(TestSupport.SECOND_DEVICE));

        // A second export, of the filtered Freezer card, holds its row alone, under its own name.
        ((HeatViewAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter()).filter("93d4");
        TestSupport.await("the filtered card", () -> card(TestSupport.DEVICE) == null && card(TestSupport.SECOND_DEVICE) != null);
        // The assertions below require this export to hold only the Freezer card, so the earlier
        // Cold Room selection must not carry over.
        card(TestSupport.SECOND_DEVICE).findViewById(R.id.back_layer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        heat().onOptionsItemSelected(new RoboMenuItem(R.id.export_pdf_menu));
        TestSupport.await("the second share chooser", () -> (started[0] = TestSupport.nextStarted(activity)) != null);
        // The <Intent> type witness is needed because getParcelableExtra is generic and the
        // chained call gives no target type to infer from.
        text = pdfText(started[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(text, text.contains(TestSupport.SECOND_DEVICE) && text.contains("Freezer"));
        assertTrue(text, !text.contains(TestSupport.DEVICE) && !text.contains("Cold Room"));
    }

    private String pdfText(Uri uri) throws Exception {
        // Reads the PDF from the app's external files folder "HeatView Data", assuming the file
        // name equals the URI's last path segment.
        File folder = new File(activity.getExternalFilesDir(null), "HeatView Data");
        PdfReader reader = new PdfReader(new File(folder, uri.getLastPathSegment()).getPath());
        // Only page 1 is extracted, which holds the single exported row in each case here.
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        reader.close();
        return text;
    }

    @Test
    public void tapOutsideSelectionOpensTheMapWithAMarkerPerDevice() {
        // Uploads a fresh reading, so the marker text can be checked against known values 3.5 and
        // 50.0.
        TestSupport.uploadReading(TestSupport.DEVICE, "3.5", "50.0");
        // Outside selection mode, a click on back_layer navigates to the map.
        card(TestSupport.DEVICE).findViewById(R.id.back_layer).performClick();
        assertEquals(R.id.mapFragment, DeviceListsTest.nav(activity).getCurrentDestination().getId());
        String title = "Mac: " + TestSupport.DEVICE;
        TestSupport.await("the device marker", () -> marker(title) != null);
        // The marker text is the title, then "T: 3.5℃ H: 50.0% Updated: " followed by a time that
        // is not checked.
        assertTrue(marker(title).startsWith(title + "\nT: 3.5\u2103 H: 50.0% Updated: "));
    }

    private String marker(String title) {
        // Returns null until the map fragment has inflated map_view. The search then starts from
        // the window's root view, so a matching text anywhere in the window counts.
        View map = current(activity).getView().findViewById(R.id.map_view);
        View found = map == null ? null : findText(map.getRootView(), title);
        return found == null ? null : ((TextView) found).getText().toString();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text starts with the
     * prefix, or null.
     */
    private static View findText(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void longPressOpensTheSensorSettingsSheet() {
        // The long click goes to itemCardClick, a different view than the back_layer that takes
        // plain clicks.
        card(TestSupport.DEVICE).findViewById(R.id.itemCardClick).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        // The sheet shows the MAC of the card that was long-pressed.
        assertEquals(TestSupport.DEVICE, ((TextView) sheet.findViewById(R.id.mac_address)).getText().toString());
    }
}
