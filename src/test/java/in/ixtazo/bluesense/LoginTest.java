/*
 * Drives SignupActivity through its two fields and button and checks three outcomes: a good login
 * stores the user and opens DeviceScanActivity, a wrong password shows a toast and stays put, and
 * an empty field is refused before anything is sent.
 */
package in.ixtazo.bluesense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dx.dxloadingbutton.lib.LoadingButton;

import in.ixtazo.bluesense.ui.DeviceScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private SignupActivity activity;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        // setup() runs the activity through create, start and resume so its views are ready.
        activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
    }

    private void login(String name, String password) {
        ((EditText) activity.findViewById(R.id.edit_user_name)).setText(name);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        activity.findViewById(R.id.loading_btn).performClick();
    }

    @Test
    public void rightCredentialsStoreTheUserAndOpenTheMainScreen() {
        login("demo", "demo123");
        // The answer comes back asynchronously, so the test waits for a started activity instead
        // of checking at once.
        TestSupport.await("the main screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNext, unlike peekNext, removes the intent it returns.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceScanActivity.class.getName(), next.getComponent().getClassName());
        SharePreferenceMgr pref = SharePreferenceMgr.shareInstance(activity);
        assertTrue(pref.getIsLoggedIn());
        assertEquals("demo", pref.getUser());
        assertEquals(TestSupport.USER_ID, pref.getuserId());
    }

    @Test
    public void wrongPasswordSaysSoAndStaysLoggedOut() {
        login("demo", "wrong");
        TestSupport.await("the answer", () -> "Invalid user name and password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The button is enabled again after the failed answer, ready for another try.
        assertTrue(activity.findViewById(R.id.loading_btn).isEnabled());
        assertEquals(false, SharePreferenceMgr.shareInstance(activity).getIsLoggedIn());
    }

    @Test
    public void emptyFieldSendsNothing() {
        login("demo", "");
        // Checked without waiting: the empty-field toast is shown during the click itself.
        assertEquals("Empty not allowed, Please enter valid credentials", ShadowToast.getTextOfLatestToast());
        LoadingButton button = activity.findViewById(R.id.loading_btn);
        assertTrue(button.isEnabled());
        assertEquals(false, button.isLoading());
    }
}
