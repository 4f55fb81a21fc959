/*
 * Base activity that checks on creation that the device has Bluetooth and Bluetooth LE, showing a
 * toast and calling finish() when either is missing. On Android 12 and later it then asks for the
 * Bluetooth scan and connect, exact alarm and fine location permissions, and it also offers a
 * centered toast helper.
 */
package in.ixtazo.bluesense.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.SharePreferenceMgr;

public class AppBaseActivity extends AppCompatActivity {
    private SharePreferenceMgr mPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPref = SharePreferenceMgr.shareInstance(this);

        // Classic Bluetooth and Bluetooth LE are checked separately, each with its own message.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            Toast.makeText(this, "NOT SUPPORTED BLUETOOTH", Toast.LENGTH_SHORT).show();
            finish();
        }

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }

        // Android 12 (API 31) and every later level take this branch; all requests here share
        // request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String[] ANDROID_12_BLE_PERMISSIONS = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.SCHEDULE_EXACT_ALARM,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            ActivityCompat.requestPermissions(this, ANDROID_12_BLE_PERMISSIONS, 1);
        }

        // Matches API level 32 only.
        if (Build.VERSION.SDK_INT == (Build.VERSION_CODES.S_V2)) {
            String[] ANDROID_12_BLE_PERMISSIONS = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.SCHEDULE_EXACT_ALARM,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };

            ActivityCompat.requestPermissions(this, ANDROID_12_BLE_PERMISSIONS, 1);


            // The array is requested again here only when neither fine nor coarse location has
            // been granted.
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, ANDROID_12_BLE_PERMISSIONS, 1);
            }

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu show; nothing is inflated into it here.
        return true;
    }


    public void toastShow(String strMsg) {
        Toast toast = Toast.makeText(this, strMsg, Toast.LENGTH_SHORT);
        // Puts the toast in the middle of the screen, with no offset.
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();

    }

}
