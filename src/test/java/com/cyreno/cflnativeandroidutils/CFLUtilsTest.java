/*
 * Checks the static CFLUtils helpers against Robolectric shadows of the game activity. The tests
 * cover the order of sources for the country code, settings screens aimed at this package, the
 * safe area taken from a display cutout, permission answers, device settings and features, the
 * Base64 string round trip, shared preferences, advertising IDs and the debug crash.
 * currentWindowInsets is static and outlives a test, so the @After method resets it.
 */
package com.cyreno.cflnativeandroidutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.cyreno.HostTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Locale;

public class CFLUtilsTest extends HostTest {

	@After
	public void forgetInsets() {
		// Without this reset, the cutout set in safeAreaFollowsTheCutout would leak into later
		// tests.
		CFLUtils.currentWindowInsets = null;
	}

	@Test
	public void countryCodeTriesSimThenNetworkUnlessCdmaThenLocale() {
		ShadowTelephonyManager phone = shadowOf(game.getSystemService(TelephonyManager.class));
		String localeCountry = Locale.getDefault().getCountry();

		// The SIM country comes first and is upper-cased, while the true argument ignores it and
		// gives the locale's country.
		phone.setSimCountryIso("fr");
		assertEquals("FR", CFLUtils.GetUserCountryCode());
		assertEquals(localeCountry, CFLUtils.GetUserCountryCode(true));

		// An empty SIM country falls through to the network country on a GSM phone.
		phone.setSimCountryIso("");
		phone.setNetworkCountryIso("de");
		phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		assertEquals("DE", CFLUtils.GetUserCountryCode());

		// On a CDMA phone the network country is skipped, leaving the locale.
		phone.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		assertEquals(localeCountry, CFLUtils.GetUserCountryCode());
	}

	@Test
	public void userAgentIsGiven() {
		assertFalse(CFLUtils.GetUserAgentString().isEmpty());
	}

	@Test
	public void systemScreensOpenForThisPackage() {
		CFLUtils.OpenAppSettingsPage();
		Intent settings = shadowOf(game).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// Both settings screens name this test app's package, com.cyreno.Dominoes.
		assertEquals("package:com.cyreno.Dominoes", settings.getDataString());

		CFLUtils.OpenAppNotificationsPage();
		Intent notifications = shadowOf(game).getNextStartedActivity();
		assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
		assertEquals("com.cyreno.Dominoes", notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE));

		CFLUtils.OpenDeveloperOptionsScreen();
		assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void safeAreaFollowsTheCutout() {
		CFLUtils.SetShouldDrawPastSafeAreas();
		assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
				game.getWindow().getAttributes().layoutInDisplayCutoutMode);

		// With no insets stored, the rect comes back unchanged.
		assertArrayEquals(new int[] { 5, 6, 1000, 500 }, CFLUtils.GetAndroidSafeAreaRect(5, 6, 1000, 500));

		// Unity's rect counts y from the bottom, so the bottom inset moves it up.
		CFLUtils.currentWindowInsets = new WindowInsets.Builder()
				.setDisplayCutout(new DisplayCutout(Insets.of(10, 20, 30, 40), null, null, null, null)).build();
		// With insets left 10, top 20, right 30, bottom 40: x = 10, y = 40, width = 1000 - 10 - 30
		// = 960, height = 500 - 20 - 40 = 440.
		assertArrayEquals(new int[] { 10, 40, 960, 440 }, CFLUtils.GetAndroidSafeAreaRect(0, 0, 1000, 500));
		// GetWindowInsets returns the stored insets' toString text.
		assertEquals(CFLUtils.currentWindowInsets.toString(), CFLUtils.GetWindowInsets());
	}

	@Test
	public void permissionsAnswerAsTheActivityDoes() {
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// HasPermission follows the grant state, changing from true to false once the permission
		// is denied.
		assertTrue(CFLUtils.HasPermission(Manifest.permission.CAMERA));
		shadowOf(game.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		assertFalse(CFLUtils.HasPermission(Manifest.permission.CAMERA));

		// ShouldAskForPermission follows the package manager's rationale flag.
		assertFalse(CFLUtils.ShouldAskForPermission(Manifest.permission.CAMERA));
		shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		assertTrue(CFLUtils.ShouldAskForPermission(Manifest.permission.CAMERA));
	}

	@Test
	public void deviceFactsComeFromSettingsAndFeatures() {
		// The test expects 34 from this build's configuration.
		assertEquals(34, CFLUtils.GetTargetSDKVersion());

		assertFalse(CFLUtils.IsDontKeepActivitiesOn());
		// A device reads this moved setting from Global through System; Robolectric keeps it in System.
		Settings.System.putInt(game.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 1);
		assertTrue(CFLUtils.IsDontKeepActivitiesOn());

		assertFalse(CFLUtils.isDeviceGo());
		assertFalse(CFLUtils.IsRunningOnChromeOS());
		// FEATURE_RAM_LOW marks a Go device, and the org.chromium.arc.device_management feature
		// marks ChromeOS.
		shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_RAM_LOW, true);
		shadowOf(game.getPackageManager()).setSystemFeature("org.chromium.arc.device_management", true);
		assertTrue(CFLUtils.isDeviceGo());
		assertTrue(CFLUtils.IsRunningOnChromeOS());

		assertFalse(CFLUtils.IsSoftNavigationBar());
		// A real display height 48 pixels above the usable height means a bar takes screen space,
		// so the navigation bar counts as soft.
		shadowOf(game.getWindowManager().getDefaultDisplay()).setRealHeight(game.getResources().getDisplayMetrics().heightPixels + 48);
		assertTrue(CFLUtils.IsSoftNavigationBar());
	}

	@Test
	public void stringsRoundTripThroughBase64() {
		String text = "Dominó ñ 日本";
		assertEquals(text, CFLUtils.DecodeStringFromUnity(CFLUtils.EncodeStringForUnity(text)));
		// Text that is not valid Base64 decodes to an empty string instead of throwing.
		assertEquals("", CFLUtils.DecodeStringFromUnity("not Base64!"));
	}

	@Test
	public void sharedPreferencesAreReadEncodedAndCleared() {
		CFLUtils.GetSharedPreferences("game").edit().putString("name", "Ana").commit();
		// The stored string comes back encoded for Unity, and a key that is absent gives null.
		assertEquals(CFLUtils.EncodeStringForUnity("Ana"), CFLUtils.GetSharedPreferencesStringSanitized("game", "name"));
		assertNull(CFLUtils.GetSharedPreferencesStringSanitized("game", "absent"));
		CFLUtils.ClearSharedPreferences("game");
		assertTrue(CFLUtils.GetSharedPreferences("game").getAll().isEmpty());

		CFLUtils.SetDefaultSharedPreferencesString("level", "3");
		// The default preferences are written unencoded and are read here directly through
		// PreferenceManager.
		assertEquals("3", PreferenceManager.getDefaultSharedPreferences(game).getString("level", null));
		CFLUtils.ClearDefaultSharedPreferences();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(game).getAll().isEmpty());
	}

	@Test
	public void advertisingIdsAreSentAndRead() throws Exception {
		// The request answers through a Unity message to AnalyticsManager.OnDeviceAdvertisingId
		// carrying the ID, so the test waits for that message.
		CFLUtils.RequestDeviceAdvertisingId();
		// Robolectric has no Play services, so the id is empty.
		waitFor(() -> unityMessages().contains("AnalyticsManager.OnDeviceAdvertisingId()"));
		assertEquals("", CFLUtils.GetDeviceAdvertisingId());
		assertFalse(CFLUtils.IsLimitAdTrackingEnabled());

		ContentResolver settings = game.getContentResolver();
		// The Amazon ID and its limit flag come from the Secure settings advertising_id and
		// limit_ad_tracking. A flag that is absent reads false, and 1 reads true.
		Settings.Secure.putString(settings, "advertising_id", "amazon-id");
		assertEquals("amazon-id", CFLUtils.GetAmazonAdvertisingID());
		assertFalse(CFLUtils.GetAmazonLimitAdTrackingPreference());
		Settings.Secure.putInt(settings, "limit_ad_tracking", 1);
		assertTrue(CFLUtils.GetAmazonLimitAdTrackingPreference());
	}

	@Test
	public void debugCrashThrowsOnTheUiThread() {
		// The crash is an ArrayIndexOutOfBoundsException thrown in the calling thread, which here
		// is Robolectric's UI thread.
		assertThrows(ArrayIndexOutOfBoundsException.class, CFLUtils::DebugCrashApp);
	}
}
