/*
 * Schedules local notifications as exact wall-clock alarms that broadcast back to this receiver,
 * which then posts a notification that opens the launcher activity when tapped. SetNotification
 * creates one alarm per entry and records each one twice: in a static in-memory list of
 * PendingIntents and in a private preferences set of ids. The cancel methods use both records.
 * onReceive reads the extras that SetNotification writes, so the extra keys must stay the same on
 * both sides.
 */
package com.pritezo.cookinc;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotificationReceiver extends BroadcastReceiver {
    static List<PendingIntent> pendingIntents = new ArrayList<PendingIntent>();
    static String unityClassName = "com.pritezo.cookinc.ADVAndroidActivity";
    static String channelID = "advframework.channel.id";
    static String channelName = "ADVFrameworkChannel";
    static String preferencesName = "advframework.notifications";

    /**
     * The arrays are read in parallel for indexes 0 to count-1, so each one needs at least count
     * entries. triggerTimeSec is a delay from now, not an absolute time: 90.5 becomes 90500 ms,
     * which is then added to the current time.
     */
    public static void SetNotification(Context context, int count, String[] title, String[] text, double[] triggerTimeSec, int[] notificationId, int backgroundColor) {
        SharedPreferences prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        // The set from getStringSet is copied into a new HashSet before ids are added, because the
        // set it returns must not be modified in place.
        Set<String> ids = new HashSet<String>(prefs.getStringSet("ids", new HashSet<String>()));
        for (int i = 0; i < count; ++i) {
            int id = notificationId[i];
            // The cast truncates any fraction of a millisecond.
            long triggerTimeMilis = (long) (triggerTimeSec[i] * 1000);
            Intent intent = new Intent(context, NotificationReceiver.class);
            intent.putExtra("title", title[i]);
            intent.putExtra("message", text[i]);
            intent.putExtra("id", id);
            intent.putExtra("color", backgroundColor);
            intent.putExtra("type", "alarm");
            triggerTimeMilis = System.currentTimeMillis() + triggerTimeMilis;
            System.out.println("Notification will trigger at " + triggerTimeMilis);
            // The notification id is also the request code, so scheduling an id that already has
            // an alarm replaces that alarm through FLAG_CANCEL_CURRENT instead of adding a second
            // one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // RTC_WAKEUP: Wake device up if it asleep when the event fired
                // RTC: Not wake device up if it asleep when the event fired
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTimeMilis, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTimeMilis, pendingIntent);
            }


            // This list lives only in this process's memory, so the id is kept in preferences too
            // and CancelAll still reaches the alarm after the process restarts.
            pendingIntents.add(pendingIntent); // store pending to cancel all
            ids.add(String.valueOf(id));
        }
        // A set collapses duplicate ids, and apply writes the change asynchronously.
        prefs.edit().putStringSet("ids", ids).apply();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        // A missing extra falls back to 0, which is also the colour passed to setColor below.
        int bgcolor = intent.getIntExtra("color", 0);
        int id = intent.getIntExtra("id", 0);

        System.out.println("Receive Notification(" + id + ", " + title + ", " + message + ")\n["
                + context.toString() + "]");

        Class<?> unityClassActivity = null;

        try {
            unityClassActivity = Class.forName(unityClassName);
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Intent launchIntent = new Intent(context, unityClassActivity);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 with FLAG_UPDATE_CURRENT means every posted notification shares one
        // content PendingIntent that opens the same activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Resources res = context.getResources();
        String packageName = context.getPackageName();

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, channelID);
            builder.setChannelId(channelID);

            // The channel is created on every receive. Creating a channel whose id already exists
            // does not reset the importance the user may have changed.
            NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }else{
            builder = new Notification.Builder(context);
        }

        // getIdentifier looks up the small icon by name at runtime. On Android O and later, the
        // channel's settings govern lights, sound and vibration rather than these builder calls.
        builder.setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker("ticker")
                .setLights(Color.GREEN, 3000, 3000)
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/zoo_notif"))
                .setVibrate(new long[]{600, 200, 100, 200})
                .setSmallIcon(res.getIdentifier("notify_icon_small", "drawable", packageName));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(bgcolor);
        }

        Notification notification = builder.build();
        // Posting with an id that is already shown replaces that notification instead of adding
        // another.
        notificationManager.notify(id, notification);
    }


    static public void CancelAllLocalNotification(Context context) {
        System.out.println("UnityNotificationReceiver.CancelAll");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This list holds only alarms scheduled during the current process's lifetime. The stored
        // ids below also reach alarms from earlier runs.
        int size = pendingIntents.size();
        for (int i = 0; i < size; ++i)
            alarmManager.cancel(pendingIntents.get(i));

        pendingIntents.clear();
        SharedPreferences prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        for (String id : prefs.getStringSet("ids", new HashSet<String>()))
            CancelLocalNotificationWithId(context, Integer.parseInt(id));
        prefs.edit().remove("ids").apply();
    }

    static public void CancelLocalNotificationWithId(Context context, int notificationId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationReceiver.class);
        // PendingIntent matching ignores extras, so an Intent for this receiver with the same
        // request code matches the scheduled alarm. Cancelling the PendingIntent also removes it
        // from the system.
        PendingIntent cancelIntent = PendingIntent.getBroadcast(context, notificationId, intent, 0);
        alarmManager.cancel(cancelIntent);
        cancelIntent.cancel();
    }
}
