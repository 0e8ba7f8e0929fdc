/*
 * Checks NotificationReceiver's static methods against Robolectric's shadow alarm and notification
 * managers. Scheduling must create one exact RTC_WAKEUP alarm per entry at its delay. Delivering
 * an alarm must post a notification with the given title, text, colour, channel, small icon and
 * raw sound, whose tap sends a MAIN/LAUNCHER intent to ADVAndroidActivity. Cancelling by id,
 * cancelling all and rescheduling an id are checked by counting the alarms that remain, and
 * cancel-all is tried again after the receiver's pendingIntents list is emptied.
 */
package com.pritezo.cookinc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own freshly built activity.
     */
    private final Activity game = Robolectric.buildActivity(ADVAndroidActivity.class).setup().get();

    /**
     * The arrays always hold two entries but the count is ids.length, so schedule("Soup", 5) uses
     * only the first entry: title Soup, text "text Soup", 2.7 s; a second id gets the text "text"
     * and 60 s.
     */
    private void schedule(String title, int... ids) {
        NotificationReceiver.SetNotification(game, ids.length, new String[] {title, title}, new String[] {"text " + title, "text"},
                new double[] {2.7, 60}, ids, 0xFF00AA00);
    }

    /**
     * Read afresh on every call, so tests call it again after each change.
     */
    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * The broadcast intent the alarm's PendingIntent carries, where the id and title extras live.
     */
    private static Intent intentOf(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void setNotificationSchedulesOneExactWakeUpAlarmPerEntryAtItsDelay() {
        // The before and after times bound the moment of scheduling, so each trigger must lie
        // within its delay of that window.
        long before = System.currentTimeMillis();
        schedule("Soup", 1, 2);
        long after = System.currentTimeMillis();
        List<ScheduledAlarm> alarms = alarms();
        assertEquals(2, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // A window length of 0 means an exact alarm rather than an inexact batch.
            assertEquals(0, alarm.getWindowLengthMs());
            // Id 1 takes the first entry's 2.7 s, which is 2700 ms, and id 2 takes 60000 ms.
            long delay = intentOf(alarm).getIntExtra("id", 0) == 1 ? 2700 : 60000;
            assertTrue(alarm.getTriggerAtMs() >= before + delay && alarm.getTriggerAtMs() <= after + delay);
        }
    }

    @Test
    public void dueAlarmShowsItsNotificationAndTapOpensTheGame() throws Exception {
        schedule("Soup", 5);
        // With one id there is exactly one alarm, and sending it plays the part of the alarm going
        // off.
        alarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
        assertEquals("Soup", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("text Soup", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0xFF00AA00, shown.color);
        assertEquals("advframework.channel.id", shown.getChannelId());
        // The entry name is compared so the package prefix of the resource name doesn't matter.
        assertEquals("notify_icon_small", game.getResources().getResourceEntryName(shown.getSmallIcon().getResId()));
        assertEquals("android.resource://com.pritezo.cookinc/raw/zoo_notif", shown.sound.toString());

        shown.contentIntent.send();
        Intent started = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(ADVAndroidActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void cancelWithIdRemovesOnlyThatAlarm() {
        schedule("Soup", 1, 2);
        // Only the alarm for id 1 should go, leaving id 2's.
        NotificationReceiver.CancelLocalNotificationWithId(game, 1);
        assertEquals(1, alarms().size());
        assertEquals(2, intentOf(alarms().get(0)).getIntExtra("id", 0));
    }

    @Test
    public void cancelAllRemovesEveryAlarm() {
        schedule("Soup", 1, 2);
        NotificationReceiver.CancelAllLocalNotification(game);
        assertEquals(0, alarms().size());

        schedule("Soup", 1, 2);
        NotificationReceiver.pendingIntents.clear(); // a restarted process starts with an empty list
        // Cancel-all must still reach the alarms when that in-memory list is empty.
        NotificationReceiver.CancelAllLocalNotification(game);
        assertEquals(0, alarms().size());
    }

    @Test
    public void schedulingAnIdAgainReplacesItsAlarmAndText() {
        schedule("Soup", 3);
        // The same id 3 with a new title must leave a single alarm, now carrying Cake.
        schedule("Cake", 3);
        assertEquals(1, alarms().size());
        assertEquals("Cake", intentOf(alarms().get(0)).getStringExtra("title"));
    }
}
