package in.ixtazo.bluesense;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.kkmcn.kbeaconlib2.KBeaconsMgr;

import in.ixtazo.bluesense.database.AppRoomDataBase;
import in.ixtazo.bluesense.recordhistory.VolleyPost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Shared test plumbing: fresh singletons per test (each test has a new Application), waiting on
 * the main looper for answers from the server stand-ins, and the user's grants.
 */
public final class TestSupport {
    /** The user of stubs/servers/backend-data.json with two devices. */
    public static final String USER_ID = "7";
    public static final String DEVICE = "BC57290093D3";
    public static final String SECOND_DEVICE = "BC57290093D4";

    static {
        // Retrofit picks its platform once, from java.vm.name: on a device ("Dalvik") it answers
        // on the main thread, as the app expects. OkHttp and the rest keep the JVM's value.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestSupport.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The app's process-wide singletons keep the context of the test that made them, so each test
     * starts them anew. Robolectric creates no manifest content providers: the manifest's
     * InitializationProvider (which starts WorkManager) is created here, as Android would.
     */
    public static void resetSingletons() {
        clear(SharePreferenceMgr.class, "sPrefMgr");
        clear(AppRoomDataBase.class, "INSTANCE");
        clear(VolleyPost.class, "instance");
        clear(KBeaconsMgr.class, "sInstance");
        clear(WorkManagerImpl.class, "sDelegatedInstance");
        clear(WorkManagerImpl.class, "sDefaultInstance");
        clear(AppInitializer.class, "sInstance");
        Robolectric.setupContentProvider(InitializationProvider.class, app().getPackageName() + ".androidx-startup");
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A phone with Bluetooth LE on which the user has given every grant the app asks for.
     */
    public static void grantAll() {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SCHEDULE_EXACT_ALARM,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    public static SharePreferenceMgr loggedIn() {
        SharePreferenceMgr pref = SharePreferenceMgr.shareInstance(app());
        pref.setIsLoggedIn(true);
        pref.setUser("demo");
        pref.setuserId(USER_ID);
        return pref;
    }

    /**
     * Runs the main looper until the condition holds (answers from the stand-ins arrive on other
     * threads and are posted to it).
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
