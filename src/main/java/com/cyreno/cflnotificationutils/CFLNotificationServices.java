/*
 * Gives Unity-side code one shared object for Android local notifications, working through the
 * current Unity activity. Channels are registered with the system notification manager. Scheduling
 * packs the notification fields into a broadcast intent aimed at CFLAlarmReceiver and hands it to
 * the alarm manager as a pending intent keyed by a request code. Cancelling rebuilds a matching
 * pending intent from that same request code, so callers must pass the code they scheduled with.
 */
package com.cyreno.cflnotificationutils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

public class CFLNotificationServices
{
    private static CFLNotificationServices _instance = null;
    public static CFLNotificationServices instance()
    {
        if(_instance == null) {
            _instance = new CFLNotificationServices();
        }
        return _instance;
    }
    private CFLNotificationServices()
    {
    }

    private static final String LOG_TAG = "CFLNotificationServices";

    public void createNotificationChannel(String argChannelID, String argChannelName, String argChannelDescription, int argChannelImportance)
    {
        // Notification channels exist only from Android O (API 26), so on older versions this call
        // does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        NotificationChannel channel = new NotificationChannel(argChannelID, argChannelName, argChannelImportance);
        channel.setDescription(argChannelDescription);
        channel.enableVibration(true);
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);

        NotificationManager notifMgr = (NotificationManager)UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        notifMgr.createNotificationChannel(channel);
    }

    public void scheduleNotification (long argMillisTriggerTime, long argMillisRepeat,
                                      int argRequestCode, int argNotificationID, String argNotificationChannelID,
                                      String argTitle, String argTicker, String argText, String argSmlIcn, String argLrgIcn, String argData)
    {
        Activity activity = UnityPlayer.currentActivity;

        Intent alarm = new Intent(activity, CFLAlarmReceiver.class);
        alarm.putExtra("requestCode", argRequestCode);
        alarm.putExtra("notificationID", argNotificationID);
        alarm.putExtra("notificationChannelID", argNotificationChannelID);
        alarm.putExtra("title", argTitle);
        alarm.putExtra("text", argText);
        alarm.putExtra("ticker", argTicker);
        alarm.putExtra("iconSmall", argSmlIcn);
        alarm.putExtra("iconLarge", argLrgIcn);
        alarm.putExtra("data", argData);

        String className = activity.getClass().getName();
        alarm.putExtra("unityClass", className);

        // FLAG_UPDATE_CURRENT makes a second schedule with the same request code replace the
        // extras of the existing pending intent. From Android S (API 31) a pending intent must
        // declare its mutability, so FLAG_IMMUTABLE is added there.
        int flagUpdateCurrentAndImmutable = PendingIntent.FLAG_UPDATE_CURRENT;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flagUpdateCurrentAndImmutable |= PendingIntent.FLAG_IMMUTABLE;
        }

        // The request code keeps one scheduled notification apart from another; two schedules
        // sharing a code refer to the same alarm, and the later call's extras win.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(activity, argRequestCode, alarm, flagUpdateCurrentAndImmutable);

        AlarmManager manager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        // A positive interval sets a repeating wake-up alarm, while zero or a negative value sets
        // a single one. Times are wall-clock epoch milliseconds, so a trigger of now plus 60000
        // with a repeat of 0 fires once, a minute later.
        if(argMillisRepeat > 0) {
            manager.setRepeating(AlarmManager.RTC_WAKEUP, argMillisTriggerTime, argMillisRepeat, alarmIntent);
        }
        else {
            manager.set(AlarmManager.RTC_WAKEUP, argMillisTriggerTime, alarmIntent);
        }
    }

    public void cancelNotification(int argRequestCode)
    {
        Activity activity = UnityPlayer.currentActivity;

        // Pending intent matching ignores extras, so a bare intent to the same receiver, with the
        // same request code, finds the alarm set by scheduleNotification.
        Intent alarm = new Intent(activity, CFLAlarmReceiver.class);

        // These flags mirror scheduleNotification so that the same pending intent is matched.
        int flagUpdateCurrentAndImmutable = PendingIntent.FLAG_UPDATE_CURRENT;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flagUpdateCurrentAndImmutable |= PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent alarmIntent = PendingIntent.getBroadcast(activity, argRequestCode, alarm, flagUpdateCurrentAndImmutable);

        AlarmManager manager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(alarmIntent);
    }

    public void clearAllNotifications()
    {
        Activity activity = UnityPlayer.currentActivity;

        NotificationManager manager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // This removes notifications already shown. Alarms that are still pending are not
        // cancelled.
        manager.cancelAll();
    }


    public boolean areAppNotificationsEnabled()
    {
        boolean areNotificationsEnabled = false;
        Activity activity = UnityPlayer.currentActivity;
        // A missing activity reports notifications as disabled. Any exception from the query is
        // swallowed and also leaves the result false.
        if (activity == null) {
            return false;
        }

        try {
            areNotificationsEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        } catch (Throwable th) {
        }

        return areNotificationsEnabled;
    }


}
