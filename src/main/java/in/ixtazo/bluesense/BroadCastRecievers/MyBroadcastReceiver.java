/*
 * Shows a long toast and writes an error-level log entry for every broadcast it gets, ignoring the
 * intent's contents.
 */
package in.ixtazo.bluesense.BroadCastRecievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Alarm....started", Toast.LENGTH_LONG).show();

        Log.e("eeeeeee","eeeeeeeeeeeeeeeee");
    }
}
