/*
 * Asks for location and Bluetooth permissions at launch. Once the grants the running Android
 * version needs are held, it opens the device scan screen or the sign-up screen, depending on the
 * saved login flag. onCreate makes one request for fine, coarse, Bluetooth scan and connect. Each
 * answer arrives in onRequestPermissionsResult, which re-reads the actual grant state and either
 * starts the app or requests the next missing grant. From Android 12 it needs background and
 * coarse location plus both Bluetooth grants; on 10 and 11, background and coarse location; below
 * 10, fine and coarse location.
 */
package in.ixtazo.bluesense;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import in.ixtazo.bluesense.ui.DeviceScanActivity;

import java.util.Arrays;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    /**
     * Read only in startApp, to choose the next screen.
     */
    SharePreferenceMgr mPref;

    /**
     * Every request in this class, including the follow-ups, reuses this code.
     * onRequestPermissionsResult therefore runs again after each one and re-checks the current
     * grant state; a follow-up asks only for a grant that the answered round did not ask for.
     */
    private static final int REQUEST_LOCATION_PERMISSIONS = 0;
    /**
     * Sent as the first request on every Android version, not only on 12 and later.
     */
    private static final String[] LOCATION_PERMISSIONS_ANDROID_S_OR_LATER = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
    };
    /**
     * Requested by itself once foreground location is held, since Android 11 and later require
     * background location to be asked for separately.
     */
    private static final String[] BACKGROUND_PERMISSIONS_ANDROID_R_OR_LATER = {
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPref = SharePreferenceMgr.shareInstance(SplashActivity.this);



        // Every outcome, including starting the app, goes through onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS_ANDROID_S_OR_LATER, REQUEST_LOCATION_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSIONS:
                // A grant that the round just answered still lacks was denied: it is not asked again.
                List<String> asked = Arrays.asList(permissions);
                int fineLocationPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                int coarseLocationPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                // Android version 12 or above:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    boolean isAppLocationPermissionGranted;
                    int backgroundLocationPermissionCheck = ContextCompat.checkSelfPermission(
                            this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);

                    // Fine location plays no part in this check, so the app can go on with
                    // approximate location only.
                    isAppLocationPermissionGranted = backgroundLocationPermissionCheck == PackageManager.PERMISSION_GRANTED
                            && (coarseLocationPermissionCheck == PackageManager.PERMISSION_GRANTED);

                    boolean preciseLocationGranted = fineLocationPermissionCheck == PackageManager.PERMISSION_GRANTED
                            && coarseLocationPermissionCheck == PackageManager.PERMISSION_GRANTED;

                    if (preciseLocationGranted) {
                        Log.d("PERMISSION", "Precise location is enabled in Android 12");
                    } else {
                        Log.d("PERMISSION", "Precise location is disabled in Android 12");
                    }

                    if (isAppLocationPermissionGranted) {
                        // Bluetooth grants are chased one at a time, scan first and then connect.
                        // Example on Android 12: the user grants only coarse in round one, so
                        // background is requested. After it is granted, scan is checked, and
                        // because that round asked only for background, scan is asked again if
                        // still missing.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                            if (!asked.contains(Manifest.permission.BLUETOOTH_SCAN))
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, REQUEST_LOCATION_PERMISSIONS);
                        } else if(ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED){
                            if (!asked.contains(Manifest.permission.BLUETOOTH_CONNECT))
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_LOCATION_PERMISSIONS);
                        } else {
                            startApp();
                        }
                        // Logged on every pass through this branch, including when a Bluetooth
                        // request was just sent.
                        Log.d("PERMISSION", "Location is allowed all the time");

                    } else if (coarseLocationPermissionCheck == PackageManager.PERMISSION_GRANTED) {
                        // If the round just answered was the background request and it was
                        // refused, no request follows and startApp is not called.
                        Log.d("PERMISSION", "Location is allowed while using the app");
                        // Request background location access.
                        if (!asked.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                            ActivityCompat.requestPermissions(this, BACKGROUND_PERMISSIONS_ANDROID_R_OR_LATER, REQUEST_LOCATION_PERMISSIONS);
                    } else {
                        // No request is made here, so the app is not started from this branch.
                        Log.d("PERMISSION", "Location is not allowed.");
                    }

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Android version 10 or 11:
                    int permissionCheck = ContextCompat.checkSelfPermission(
                            this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    boolean isAppLocationPermissionGranted =
                            permissionCheck == PackageManager.PERMISSION_GRANTED
                                    && (coarseLocationPermissionCheck == PackageManager.PERMISSION_GRANTED);
                    // Bluetooth grants are not checked below Android 12.
                    if (isAppLocationPermissionGranted) {
                        startApp();
                        Log.d("PERMISSION", "Location is allowed all the time");
                    } else if (coarseLocationPermissionCheck == PackageManager.PERMISSION_GRANTED) {
                        Log.d("PERMISSION", "Location is allowed while using the app");
                        if (!asked.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                            ActivityCompat.requestPermissions(this, BACKGROUND_PERMISSIONS_ANDROID_R_OR_LATER, REQUEST_LOCATION_PERMISSIONS);
                    } else {
                        Log.d("PERMISSION", "Location is not allowed.");
                    }
                } else {
                    // Background location is not checked before Android 10.
                    boolean isAppLocationPermissionGranted = coarseLocationPermissionCheck == PackageManager.PERMISSION_GRANTED
                            && fineLocationPermissionCheck == PackageManager.PERMISSION_GRANTED;
                    if (isAppLocationPermissionGranted) {
                        startApp();
                        Log.d("PERMISSION", "Location permission is granted");
                    } else {
                        Log.d("PERMISSION", "Location permission is not granted");
                    }
                }
                break;
        }
    }
    /**
     * Called only after the grants required on the running version are confirmed.
     */
    private void startApp() {
        if(mPref.getIsLoggedIn()){
            Intent intent = new Intent(getBaseContext(), DeviceScanActivity.class);
            // NEW_TASK with CLEAR_TASK empties the current task, so Back from the next screen does
            // not return to the splash.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(getBaseContext(), SignupActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }

}
