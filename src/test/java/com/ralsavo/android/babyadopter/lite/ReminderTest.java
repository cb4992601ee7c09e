/*
 * Drives the hungry-baby reminder end to end under Robolectric. A boot broadcast schedules a
 * repeating daily alarm. Firing that alarm's PendingIntent reaches OnAlarmReceiver, which holds
 * the static wake lock of WakefulIntentService and starts AppService, and the service posts
 * notification 1 when the baby has gone unfed long enough. Both tests write their state into the
 * "BA_DATA" preferences through feedBabyTwo and then call fire, which runs that chain and returns
 * notification 1 or null.
 */
package com.ralsavo.android.babyadopter.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * One hour in milliseconds, used for the feed ages and for the expected 24-hour repeat
     * interval.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private final Context app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Stores baby "2" adopted 48 hours ago and last fed hoursAgo hours before now, for example 23
     * gives now minus 82,800,000 ms; commit() writes synchronously so the next fire reads these
     * values.
     */
    private static void feedBabyTwo(SharedPreferences prefs, long hoursAgo) {
        long now = System.currentTimeMillis();
        prefs.edit().putString("BABY_ID", "2").putString("ADOPT_TIME", Long.toString(now - 48 * HOUR))
                .putString("FOOD_ID", "1").putString("LAST_FEED_TIME", Long.toString(now - hoursAgo * HOUR)).commit();
    }

    /** Fires the alarm's broadcast and runs the service OnAlarmReceiver started to its end. */
    private Notification fire(ScheduledAlarm alarm) throws Exception {
        // send() delivers the saved broadcast, and idling the main looper runs the receiver's
        // onReceive before the lock is checked.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The lock is read by reflection from the static field; it must be held here, after the
        // receiver ran and before the service did any work.
        PowerManager.WakeLock lock = ReflectionHelpers.getStaticField(WakefulIntentService.class, "lockStatic");
        assertTrue(lock.isHeld());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppService.class.getName(), intent.getComponent().getClassName());
        // Robolectric records but does not run started services, so the service is built from the
        // recorded intent and given one start command.
        AppService service = Robolectric.buildService(AppService.class, intent).create().startCommand(0, 1).get();
        // The work runs on the service's own looper, reached by reflection; idling it finishes the
        // work, and the lock must be released afterwards.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        assertFalse(lock.isHeld());
        // Null when the service posted nothing with id 1.
        return shadowOf(notifications).getNotification(1);
    }

    @Test
    public void afterBootTheDailyAlarmRemindsOfAHungryBabyAndFeedingOnMainClearsIt() throws Exception {
        feedBabyTwo(app.getSharedPreferences("BA_DATA", 0), 23);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ScheduledAlarm daily = shadowOf(alarms).getNextScheduledAlarm();
        // The boot alarm counts elapsed time and repeats every 24 hours, so it keeps firing
        // without any feeding.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, daily.type);
        assertEquals(24 * HOUR, daily.interval);
        assertEquals(OnAlarmReceiver.class.getName(), shadowOf(daily.operation).getSavedIntent().getComponent().getClassName());

        Notification hungry = fire(daily);
        assertEquals("Hungry baby", hungry.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your baby is hungry! Come back and feed it.", hungry.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((hungry.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // Gives every data source a 60-second duration with no preparation delay, so Main's audio
        // calls find media info.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity main = Launch.start(shadowOf(hungry.contentIntent).getSavedIntent());
        assertTrue(main instanceof Main);
        ListView foods = main.findViewById(R.id.lvMain);
        // Tapping food row 1 feeds the baby, which must cancel notification 1 and replace the
        // alarm with a wall-clock one a day ahead.
        foods.performItemClick(foods.getAdapter().getView(1, null, foods), 1, 1);
        assertNull(shadowOf(notifications).getNotification(1));
        ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, next.type);
        // Allows one minute (60000 ms) of drift around now plus 24 hours.
        assertTrue(Math.abs(next.triggerAtTime - System.currentTimeMillis() - 24 * HOUR) < 60000);
        assertEquals(OnAlarmReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noReminderForABabyFedWithin23HoursOrForNoBaby() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("BA_DATA", 0);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Peek leaves the alarm in place, so the same alarm can be fired three times.
        ScheduledAlarm daily = shadowOf(alarms).peekNextScheduledAlarm();

        // With no baby stored, nothing is posted; 22 hours unfed also posts nothing, while 23
        // hours posts, so the threshold falls between them.
        assertNull(fire(daily));
        feedBabyTwo(prefs, 22);
        assertNull(fire(daily));
        feedBabyTwo(prefs, 23);
        assertNotNull(fire(daily));
    }
}
