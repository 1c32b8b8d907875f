/*
 * Checks CFLNotificationServices against Robolectric's shadow alarm and notification managers,
 * using the game activity from HostTest for its system services. Scheduling must set one
 * RTC_WAKEUP alarm per request code, and firing that alarm must post a notification carrying the
 * given channel, texts, icons and tap intent. Rescheduling with the same code replaces the alarm,
 * and cancelling removes it. The enabled check depends on both the manager's setting and
 * UnityPlayer.currentActivity.
 */
package com.cyreno.cflnotificationutils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.cyreno.HostTest;
import com.cyreno.advertising.MWActivity;
import com.cyreno.cflnativeandroidutils.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class CFLNotificationServicesTest extends HostTest {

	/**
	 * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
	 */
	private static final long HOUR = 3600000;

	/**
	 * Every test calls into the object that instance() returns.
	 */
	private final CFLNotificationServices services = CFLNotificationServices.instance();

	/**
	 * The shadow lets a test list alarms and fire them at once, without waiting for their trigger
	 * time.
	 */
	private ShadowAlarmManager alarms() {
		return shadowOf(game.getSystemService(AlarmManager.class));
	}

	private ShadowNotificationManager notifications() {
		return shadowOf(game.getSystemService(NotificationManager.class));
	}

	/** Schedules notification 70 with request code 7, fires its alarm and returns what was posted. */
	private Notification scheduleAndFire(String smallIcon, String largeIcon) {
		// The alarm is set an hour ahead so that it is still pending when the test inspects it.
		long at = System.currentTimeMillis() + HOUR;
		// Arguments are trigger time, repeat interval (0 here), request code 7, notification id
		// 70, channel, title, ticker, text, small icon, large icon and the tap data.
		services.scheduleNotification(at, 0, 7, 70, "daily", "Dominoes", "Your game waits", "Come back", smallIcon, largeIcon, "bonus");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(at, alarm.getTriggerAtMs());
		alarms().fireAlarm(alarm);
		// Running the main looper lets any work queued by the fired alarm finish before the posted
		// notification is read.
		shadowOf(getMainLooper()).idle();
		// The lookup uses notification id 70, not request code 7.
		return notifications().getNotification(70);
	}

	@Test
	public void scheduledNotificationIsPostedWhenTheAlarmFires() {
		services.createNotificationChannel("daily", "Daily", "Daily reminders", NotificationManager.IMPORTANCE_HIGH);
		assertEquals("Daily reminders", game.getSystemService(NotificationManager.class).getNotificationChannel("daily").getDescription());

		Notification posted = scheduleAndFire("icon_calendar_notification_small", "");
		assertEquals("daily", posted.getChannelId());
		assertEquals("Dominoes", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Your game waits", posted.tickerText);
		assertEquals(R.drawable.icon_calendar_notification_small, posted.getSmallIcon().getResId());
		// An empty large-icon name gives a notification with no large icon.
		assertNull(posted.getLargeIcon());

		// The shadow returns the Intent wrapped inside the PendingIntent, so its target and extras
		// can be checked.
		Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(MWActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("bonus", tap.getStringExtra("data"));
		// The tap PendingIntent reuses the alarm's request code.
		assertEquals(7, shadowOf(posted.contentIntent).getRequestCode());

		services.clearAllNotifications();
		assertEquals(0, notifications().size());
	}

	@Test
	public void unknownSmallIconFallsBackAndNamedLargeIconIsShown() {
		// An icon name with no matching drawable still yields the calendar small icon, and a valid
		// name given as the large icon is set.
		Notification posted = scheduleAndFire("no_such_icon", "icon_calendar_notification_small");
		assertEquals(R.drawable.icon_calendar_notification_small, posted.getSmallIcon().getResId());
		assertNotNull(posted.getLargeIcon());
	}

	@Test
	public void sameRequestCodeReplacesTheAlarmAndCancelRemovesIt() {
		long at = System.currentTimeMillis() + HOUR;
		services.scheduleNotification(at, 0, 7, 70, "daily", "a", "a", "a", "", "", "");
		// The same request code 7 with a later time and a 24-hour interval (86,400,000 ms) must
		// overwrite the first alarm rather than add a second.
		services.scheduleNotification(at + HOUR, 24 * HOUR, 7, 70, "daily", "b", "b", "b", "", "", "");
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(24 * HOUR, alarms().peekNextScheduledAlarm().getIntervalMs());
		assertEquals(at + HOUR, alarms().peekNextScheduledAlarm().getTriggerAtMs());

		services.cancelNotification(7);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void notificationsEnabledFollowsTheSettingAndTheActivity() {
		assertTrue(services.areAppNotificationsEnabled());
		notifications().setNotificationsEnabled(false);
		assertFalse(services.areAppNotificationsEnabled());
		notifications().setNotificationsEnabled(true);
		// Even with notifications enabled, a null current activity makes the check return false.
		UnityPlayer.currentActivity = null;
		assertFalse(services.areAppNotificationsEnabled());
	}
}
