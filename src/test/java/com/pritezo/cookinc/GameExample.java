// The start, not a test: plays the game's part (Unity, which is not rebuilt) by calling NotificationReceiver's static
// methods from the game's activity, lets time pass, then delivers each due alarm as Android would and prints what came
// of it. Surefire skips it by name; the README's start command runs it with -Dtest=GameExample.
package com.pritezo.cookinc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Robolectric supplies the Android framework in the plain JVM, so alarms and notifications can be
 * read back through shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() throws Exception {
        // One notification a line: id;delay in seconds;title;text
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("notifications")));
        // Blank lines, such as a trailing empty line, are dropped so they don't become malformed
        // entries.
        lines.removeIf(String::isBlank);
        int count = lines.size();
        String[] titles = new String[count], texts = new String[count];
        double[] delays = new double[count];
        int[] ids = new int[count];
        for (int i = 0; i < count; ++i) {
            // The limit of 4 keeps any further semicolons in the text, so "7;2.5;Soup;Stir; then
            // serve" gives the text "Stir; then serve"; a line with fewer than four fields throws.
            String[] fields = lines.get(i).split(";", 4);
            // Numbers are trimmed so spaces around them are allowed; the title and text are kept
            // exactly as written.
            ids[i] = Integer.parseInt(fields[0].trim());
            delays[i] = Double.parseDouble(fields[1].trim());
            titles[i] = fields[2];
            texts[i] = fields[3];
        }

        Activity game = Robolectric.buildActivity(ADVAndroidActivity.class).setup().get();
        // The colour defaults to #FF8800, which parses to 0xFFFF8800; count equals every array's
        // length.
        NotificationReceiver.SetNotification(game, count, titles, texts, delays, ids, Color.parseColor(System.getProperty("color", "#FF8800")));
        // Taken after scheduling, so the due times of pending alarms are measured from this point.
        long now = System.currentTimeMillis();
        // The cancel property is "all" or a single numeric id; any other value throws
        // NumberFormatException.
        String cancel = System.getProperty("cancel");
        if ("all".equals(cancel)) {
            NotificationReceiver.CancelAllLocalNotification(game);
        } else if (cancel != null) {
            NotificationReceiver.CancelLocalNotificationWithId(game, Integer.parseInt(cancel));
        }

        String seconds = System.getProperty("seconds");
        // With seconds=90 the limit is now + 90000 ms; without the property it is
        // Double.MAX_VALUE, so every alarm is delivered.
        double until = seconds == null ? Double.MAX_VALUE : now + Double.parseDouble(seconds) * 1000;
        NotificationManager notificationManager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // Copied so that sorting doesn't change the shadow's own list.
        List<ScheduledAlarm> alarms = new ArrayList<>(shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms());
        // Sorting by the alarms' natural order makes the output follow their due order.
        Collections.sort(alarms);
        for (ScheduledAlarm alarm : alarms) {
            // The id rides as an extra on the broadcast intent the alarm would send, and is 0 if
            // it is absent.
            int id = shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", 0);
            if (alarm.getTriggerAtMs() > until) {
                // An alarm due at now + 120000 ms prints "due in 120.0 s".
                System.out.println("Pending: id " + id + ", due in " + (alarm.getTriggerAtMs() - now) / 1000.0 + " s");
                continue;
            }
            alarm.operation.send();
            // Sending only queues the broadcast; idling the main looper runs the receiver so the
            // notification exists before it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            // The notification is posted under the same id as the alarm's id extra.
            Notification shown = shadowOf(notificationManager).getNotification(id);
            System.out.printf("Shown: id %d, title \"%s\", text \"%s\", colour #%06X, channel %s, small icon %s, sound %s%n",
                    id, shown.extras.getString(Notification.EXTRA_TITLE), shown.extras.getString(Notification.EXTRA_TEXT),
                    shown.color & 0xFFFFFF, shown.getChannelId(),
                    game.getResources().getResourceName(shown.getSmallIcon().getResId()), shown.sound);
            // Sending the content intent acts as a tap, and the next started activity shows which
            // class the tap opens.
            shown.contentIntent.send();
            System.out.println("Tap starts: " + shadowOf(game.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
