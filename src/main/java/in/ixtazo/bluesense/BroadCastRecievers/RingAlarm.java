/*
 * A started service that keeps rescheduling its own restarts through AlarmManager. Each
 * onStartCommand shows a toast and registers an inexact repeating RTC wakeup alarm that starts
 * this service again. It then posts a new notification and returns START_STICKY. When the app's
 * task is removed, onTaskRemoved re-registers the alarm with an immediate first trigger, starts
 * the service directly and posts its own notification. Both methods build the same PendingIntent,
 * so each registration replaces the previous alarm instead of adding one.
 */
package in.ixtazo.bluesense.BroadCastRecievers;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import in.ixtazo.bluesense.R;

public class RingAlarm extends Service {


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; returning null leaves the service usable only through
        // startService and the alarm.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(getApplicationContext(), "hi there aaaaaaaaaaaaaa", Toast.LENGTH_LONG).show();
        Log.e("aaaaaaaaaaaa", "wwww");
        Intent alarmIntent = new Intent(getApplicationContext(),RingAlarm.class);
        // Request code 12345 and an intent for this same service are also used in onTaskRemoved.
        // Both calls therefore resolve to one PendingIntent, and AlarmManager keeps a single alarm
        // for it.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(),12345,alarmIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager  am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The first trigger is one interval from now, so the start that the alarm makes does not
        // fire it again at once. The interval argument is in milliseconds.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300,300, pendingIntent);
        setNotification("Noti1","Started");
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Intent restartServiceIntent = new Intent(getApplicationContext(),getClass());
        restartServiceIntent.setPackage(getPackageName());

        Intent  intent = new Intent(getApplicationContext(),RingAlarm.class);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(),12345,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The first trigger is now and the interval is 300 ms. Being inexact, actual deliveries
        // may come later or be batched by the system.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),300, pendingIntent);

        // This start runs onStartCommand, which registers the alarm again and posts its own
        // notification. Task removal therefore yields two notifications.
        startService(intent);
        setNotification("Removed","Reemoved");
    }


    /**
     * Unlike the receivers' versions, this notification is not ongoing and is always posted, never
     * cancelled.
     */
    public void setNotification(String contentTitle, String text) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext(), "1")
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(contentTitle)
                        .setContentText(text);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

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

        if (mNotificationManager == null) {
            throw new AssertionError();
        }
        // The current time in milliseconds is cast to int, keeping only its low 32 bits. Calls
        // made at different milliseconds usually get different ids, so notifications accumulate
        // rather than replace each other.
        int notificationId = (int) System.currentTimeMillis();
        mNotificationManager.notify(notificationId, mBuilder.build());

    }

}
