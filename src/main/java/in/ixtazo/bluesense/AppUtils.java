/*
 * Small helpers shared by the screens: a connectivity check, a centred short toast, and two
 * timestamp strings in the day/month/year pattern, one for now and one shifted by a number of
 * minutes.
 */
package in.ixtazo.bluesense;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AppUtils {

    /**
     * VolleyPost parses getcurrentDatTime with this same pattern.
     */
    private static final String DATE_TIME_PATTERN = "dd/MM/yyyy HH:mm:ss";

    public static boolean isOnline(Context context) {
        // A missing connectivity service counts as offline, so the method returns false rather
        // than throwing.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * A null context (a detached fragment) shows nothing.
     */
    public static void toastShow(String strMsg, Context context) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, strMsg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Now plus the given number of minutes.
     */
    public static String getNextDatTime(int minutes) {
        // Calendar.add carries over into hours and days, so 15 minutes from 23:50 gives 00:05 of
        // the next day; a negative count moves back in time.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minutes);
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).format(calendar.getTime());
    }

    public static String getcurrentDatTime() {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).format(Calendar.getInstance().getTime());
    }
}
