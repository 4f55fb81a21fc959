/*
 * Restores the upload alarm after the device boots. On BOOT_COMPLETED it checks the background
 * service preference and, if set, asks AlarmReceiver.setAlarm to schedule one wakeup about 30
 * seconds ahead. It then shows a toast and logs the event. Other actions only load the preference
 * manager. setNotification uses the same channel and notification id as
 * AlarmReceiver.setNotification, so either class can cancel what the other posted.
 */
package in.ixtazo.bluesense.BroadCastRecievers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.SharePreferenceMgr;
import in.ixtazo.bluesense.ui.activity.Constants;

public class StartUpBootReceiver extends BroadcastReceiver {
    SharePreferenceMgr mPref;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Loaded before the action check, so it runs for every broadcast delivered here.
        mPref = SharePreferenceMgr.shareInstance(context);
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

            boolean backgroundServiceEnabled = mPref.getBackGroundServiceEnable();
            if (backgroundServiceEnabled) {
                // A fresh AlarmReceiver is created only to call setAlarm. It is given the
                // application context, which setAlarm also uses for the PendingIntent.
                AlarmReceiver alarm = new AlarmReceiver();
                alarm.setAlarm(context.getApplicationContext(), true);
            }

            Toast.makeText(context.getApplicationContext(), "Boot complete ", Toast.LENGTH_SHORT).show();
            Log.d("startuptest", "StartUpBootReceiver BOOT_COMPLETED");
        }
    }

    /**
     * isSend true posts an ongoing notification under Constants.backGroundNotificationId,
     * replacing any earlier one. isSend false cancels that id.
     */
    public void setNotification(final Context context, String title, String message, boolean isSend) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "1")
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setOngoing(true);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channel "1" is created and set on the builder only from API 26, where channels exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();

            String CHANNEL_ID = "1";
            String CHANNEL_NAME = "NOTIFICATION_CHANNEL_NAME";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(false);
            mBuilder.setChannelId(CHANNEL_ID);
            if (mNotificationManager == null) {
                throw new AssertionError();
            }
            mNotificationManager.createNotificationChannel(notificationChannel);

        }

        // Needed for devices below API 26, which skip the check inside the block above.
        if (mNotificationManager == null) {
            throw new AssertionError();
        }
        if (isSend) {
            mNotificationManager.notify(Constants.backGroundNotificationId, mBuilder.build());
        } else {
            mNotificationManager.cancel(Constants.backGroundNotificationId);
        }

    }
}
