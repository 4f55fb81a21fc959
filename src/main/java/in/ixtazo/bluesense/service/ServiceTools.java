/*
 * Tells whether a given service class is listed among running services, comparing fully qualified
 * class names.
 */
package in.ixtazo.bluesense.service;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceTools {

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android releases this list is limited to the calling app's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
