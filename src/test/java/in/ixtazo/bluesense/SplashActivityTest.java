/*
 * Robolectric tests of SplashActivity's permission handling. When every location and Bluetooth
 * grant is held, a permission result sends the user on to SignupActivity. When a grant is denied,
 * the activity's last request holds four permissions and no other screen is started.
 */
package in.ixtazo.bluesense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // Each test gets a new Application, so the app's singletons are rebuilt against it.
        TestSupport.resetSingletons();
    }

    @Test
    public void withGrantsHeldOpensLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // All five location and Bluetooth permissions are granted, background location included.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        SplashActivity splash = controller.get();
        // The result carries no permissions, so the outcome rests only on the grants the shadow
        // application holds.
        splash.onRequestPermissionsResult(0, new String[0], new int[0]);
        // The started activity is read from the application's shadow rather than the activity's.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aDeniedGrantIsNotAskedForAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // Background location is left out, so it is the one grant missing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String[] background = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        splash.onRequestPermissionsResult(0, background, new int[]{PackageManager.PERMISSION_DENIED});
        // After the denial, the last request the activity made lists four permissions.
        assertEquals(4, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);

        // The grants are swapped: background location is now held and Bluetooth scan is denied.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        String[] scan = {Manifest.permission.BLUETOOTH_SCAN};
        splash.onRequestPermissionsResult(0, scan, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(4, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        // nextStarted skips permission-request intents, so null means no real screen was opened.
        assertNull(TestSupport.nextStarted(splash));
    }
}
