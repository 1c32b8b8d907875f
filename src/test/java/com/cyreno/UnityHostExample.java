package com.cyreno;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.cyreno.cflnativeandroidutils.CFLNicknameDialog;
import com.cyreno.cflnativeandroidutils.CFLUtils;
import com.cyreno.cflnotificationutils.CFLNotificationServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Does Unity's part on Robolectric (HostTest builds the game activity), calls the plug-in as the
 * C# scripts do, and prints what comes back. Run it with: mvn -q -B test -Dtest=UnityHostExample
 */
public class UnityHostExample extends HostTest {

	@Test
	public void run() throws Exception {
		print("GetUserCountryCode()", CFLUtils.GetUserCountryCode());
		print("GetTargetSDKVersion()", CFLUtils.GetTargetSDKVersion());
		print("EncodeStringForUnity(\"Dominó\")", CFLUtils.EncodeStringForUnity("Dominó").trim());

		// The nickname dialog: the player types a name and taps OK.
		CFLNicknameDialog.Show("Nickname", "Choose a nickname", "Player", "Cancel", "OK", CFLUtils.EncodeStringForUnity("Ana"));
		Robolectric.buildActivity(CFLNicknameDialog.class, shadowOf(game).getNextStartedActivity()).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		print("nickname dialog", dialog.isShowing() ? "shown" : "not shown");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();

		// A notification: a channel, an alarm in one minute, and the alarm firing.
		CFLNotificationServices notifications = CFLNotificationServices.instance();
		notifications.createNotificationChannel("daily", "Daily", "Daily reminders", NotificationManager.IMPORTANCE_DEFAULT);
		notifications.scheduleNotification(System.currentTimeMillis() + 60000, 0, 7, 70, "daily",
				"Dominoes", "Your game is waiting", "Come back for a game", "icon_calendar_notification_small", "", "daily-bonus");
		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		shadowOf(getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(manager).getNotification(70);
		print("notification 70", posted == null ? null : posted.extras.getString(Notification.EXTRA_TITLE) + ": " + posted.extras.getString(Notification.EXTRA_TEXT));
		print("areAppNotificationsEnabled()", notifications.areAppNotificationsEnabled());

		for (String message : unityMessages()) {
			System.out.println("Unity: " + message);
		}
	}

	private static void print(String call, Object result) {
		System.out.println(call + " -> " + result);
	}
}
