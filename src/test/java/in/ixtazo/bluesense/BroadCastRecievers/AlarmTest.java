/*
 * Robolectric tests of the alarm code: a boot broadcast arms a repeating alarm only when
 * background work is enabled, each firing advances an upload counter, and RingAlarm and
 * MyBroadcastReceiver show their notification and toast.
 */
package in.ixtazo.bluesense.BroadCastRecievers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import in.ixtazo.bluesense.SharePreferenceMgr;
import in.ixtazo.bluesense.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private SharePreferenceMgr pref;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Fresh singletons and granted permissions keep tests from sharing preference state or
        // failing on permission checks.
        TestSupport.resetSingletons();
        TestSupport.grantAll();
        pref = SharePreferenceMgr.shareInstance(TestSupport.app());
        alarms = shadowOf((AlarmManager) TestSupport.app().getSystemService(Context.ALARM_SERVICE));
        // Lets exact alarms be scheduled under the shadow.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    private void boot() {
        TestSupport.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts are delivered on the main looper, so it must be idled before the receiver has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootArmsTheAlarmWhoseFiringsCountToTheNextUploadTime() throws Exception {
        pref.setBackGroundServiceEnable(true);
        pref.setDataUploadIntervalStopSetting(1);
        boot();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // Twice the stop setting is reached on the third firing: 0, 1, then 2 resets the count.
        for (int firing = 1; firing <= 2; firing++) {
            // Fires the alarm's PendingIntent by hand, as AlarmManager would.
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(firing, pref.getdataUploadInterval());
            // No upload time is recorded while the count is still climbing.
            assertNull(pref.getDataUploadTime());
        }
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pref.getdataUploadInterval());
        assertNotNull(pref.getDataUploadTime());
    }

    @Test
    public void bootWithTheBackgroundSettingOffArmsNothing() {
        // Nothing in setUp enables the background setting, so it is at its default here.
        boot();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void ringAlarmRepeatsItselfAndNotifies() {
        // Runs onCreate then onStartCommand with no flags and start id 1.
        Robolectric.buildService(RingAlarm.class).create().startCommand(0, 1);
        // The start that the alarm makes does not arm it to fire again at once.
        assertTrue(alarms.getNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());
        NotificationManager notifications = (NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // android.title is the notification's title extra.
        assertEquals("Noti1", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void broadcastReceiverShowsItsToast() {
        // An explicit intent reaches the receiver without any action filter.
        TestSupport.app().sendBroadcast(new Intent(TestSupport.app(), MyBroadcastReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alarm....started", ShadowToast.getTextOfLatestToast());
    }
}
