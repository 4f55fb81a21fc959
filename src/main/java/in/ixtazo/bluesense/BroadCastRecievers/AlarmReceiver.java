/*
 * Counts alarm broadcasts in shared preferences and stores a next upload time on a fixed cycle,
 * resetting the counter each time it does so. Each onReceive reads the counter and its stop
 * setting through SharePreferenceMgr, then writes back either the incremented counter or a new
 * upload time plus a zero counter. setAlarm arms or cancels a single exact wakeup broadcast back
 * to this receiver. onReceive does not call setAlarm, so each further firing needs another
 * setAlarm call. setNotification posts or removes one ongoing notification under a fixed id.
 */
package in.ixtazo.bluesense.BroadCastRecievers;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import in.ixtazo.bluesense.AppUtils;
import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.SharePreferenceMgr;
import in.ixtazo.bluesense.ui.activity.Constants;

import java.util.Calendar;

/**
 *
 * This class gets called each time the alarm is fired
 */
public class AlarmReceiver extends BroadcastReceiver {


    /**
     * Reassigned on every broadcast; the counter and settings below are all read and written
     * through it.
     */
    SharePreferenceMgr mPref;

    @Override
    public void onReceive(Context context, Intent intent) {
        mPref = SharePreferenceMgr.shareInstance(context);
        boolean backgroundServiceEnabled = mPref.getBackGroundServiceEnable();

        Calendar date = Calendar.getInstance();
        long dateMilis = date.getTimeInMillis();

        int dataUploadInterval = mPref.getdataUploadInterval();
        Log.e("DataUploadInterval", String.valueOf(dataUploadInterval));
        // The cycle ends when the counter reaches twice the stop setting. Example: stop setting 5
        // and counter starting at 0; firings one to ten raise it to 10, and the eleventh sees 10,
        // stores the next time and resets to 0. A counter already above that value only keeps
        // rising.
        if (dataUploadInterval == (mPref.getDataUploadIntervalStopSetting() * 2)) {
            // The next upload time comes from AppUtils.getNextDatTime applied to the interval
            // setting. It is stored before the counter is cleared.
            mPref.setDataUploadTime((AppUtils.getNextDatTime(mPref.getdataUploadIntervalSetting())));
            mPref.setDataUploadInterval(0);
        } else {
            mPref.setDataUploadInterval((dataUploadInterval + 1));
        }

    }


    /**
     * enable true schedules one broadcast to this receiver about 30 seconds ahead. enable false
     * cancels it. Both paths build the same intent and request code 0, so the cancel matches the
     * alarm set here.
     */
    public void setAlarm(Context context, boolean enable) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmReceiver.class);
        PendingIntent pi = null;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_MUTABLE is passed
        // there. Older versions get FLAG_ONE_SHOT, which lets the pending intent be sent only
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pi = PendingIntent.getBroadcast(context.getApplicationContext(), 0, i, PendingIntent.FLAG_MUTABLE);
        } else {
            pi = PendingIntent.getBroadcast(context.getApplicationContext(), 0, i, PendingIntent.FLAG_ONE_SHOT);
        }
        if (am != null) {
            // Below API 23 nothing is scheduled when enable is true.
            if (enable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The current time is truncated to whole seconds before 30 is added, so the
                    // sub-second part is dropped. Example: 1,000,500 ms becomes 1000 s, then 1030
                    // s, then 1,030,000 ms, which is 29.5 s ahead.
                    long currentTimeSeconds = System.currentTimeMillis() / 1000;
                    long triggerForLater = (currentTimeSeconds + 30) * 1000;

                    // android.app.AlarmManager.setExactAndAllowWhileIdle can only be called with API 23+, hence the check above
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerForLater, pi);
                }

            } else {
                am.cancel(pi);
            }
        } else {

            // The missing alarm service surfaces as an AssertionError thrown to the caller.
            throw new AssertionError();
        }

    }

    /**
     * Builds an ongoing notification on channel "1". isSend true posts it under
     * Constants.backGroundNotificationId, replacing any earlier one with that id. isSend false
     * cancels that id without using the builder.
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

        // Notification channels exist only from API 26, so the channel is created and attached to
        // the builder only there.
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

        // This check also covers devices below API 26, where the block above is skipped.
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
