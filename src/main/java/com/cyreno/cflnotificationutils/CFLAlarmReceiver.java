/*
 * Posts one notification for each alarm that fires, built from that alarm's intent extras. Icons
 * are looked up by name among the app's drawables; the channel, texts, target class and "data"
 * come from string extras; requestCode and notificationID default to 0 when missing. Because the
 * notification is posted under notificationID, a later alarm that carries the same ID replaces the
 * earlier notification instead of adding a second one.
 */
package com.cyreno.cflnotificationutils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.cyreno.cflnativeandroidutils.R;

/**
 * Fired by the alarm that CFLNotificationServices.scheduleNotification sets. Posts the notification
 * described by that alarm's extras; a tap opens the Unity activity with the "data" extra.
 */
public class CFLAlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Both values feed the two getIdentifier lookups below, which search this package's
        // drawables by name.
        Resources res = context.getResources();
        String packageName = context.getPackageName();

        // An icon name the app lacks falls back to the bundled small icon.
        int smallIcon = res.getIdentifier(intent.getStringExtra("iconSmall"), "drawable", packageName);
        if (smallIcon == 0) {
            smallIcon = R.drawable.icon_calendar_notification_small;
        }

        // The builder takes the channel ID as given, so from Android 8 on the channel must already
        // exist or the notification is not shown; setAutoCancel removes it once tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, intent.getStringExtra("notificationChannelID"))
                .setSmallIcon(smallIcon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("text"))
                .setTicker(intent.getStringExtra("ticker"))
                .setAutoCancel(true);

        // The large icon has no fallback: a name that getIdentifier cannot find returns 0, and the
        // notification is then posted without a large icon.
        int largeIcon = res.getIdentifier(intent.getStringExtra("iconLarge"), "drawable", packageName);
        if (largeIcon != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(res, largeIcon));
        }

        Intent open = new Intent();
        // The target activity is named by the "unityClass" extra, and setClassName with the
        // context resolves it inside this package.
        open.setClassName(context, intent.getStringExtra("unityClass"));
        open.putExtra("data", intent.getStringExtra("data"));

        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take the newer "data"
        // extra. From Android 12 on a mutability flag is required, so FLAG_IMMUTABLE is added only
        // there.
        int flagUpdateCurrentAndImmutable = PendingIntent.FLAG_UPDATE_CURRENT;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flagUpdateCurrentAndImmutable |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Alarms that share a requestCode share one PendingIntent, so the "data" of the later one
        // overwrites the earlier.
        builder.setContentIntent(PendingIntent.getActivity(context, intent.getIntExtra("requestCode", 0), open, flagUpdateCurrentAndImmutable));

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(intent.getIntExtra("notificationID", 0), builder.build());
    }
}
