/*
 * Static helpers that Unity calls on Android: country and user-agent lookups, settings screens,
 * permission checks, safe-area math, Base64 text exchange with Unity, shared preferences and ad
 * identifiers. Most of them reach the app through UnityPlayer.currentActivity, so they need a live
 * Unity activity. Strings cross as Base64 of UTF-8 bytes in both directions. Two pieces of state
 * are shared: currentWindowInsets, filled by GetWindowInsets and read by GetAndroidSafeAreaRect,
 * and the advertising fields, filled on a background thread before a message tells Unity they are
 * ready.
 */
package com.cyreno.cflnativeandroidutils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Constructor;
import java.util.Locale;

public class CFLUtils {

	/**
	 * GetWindowInsets fills this only while it is null, so once set it keeps the first insets
	 * read.
	 */
	public static WindowInsets currentWindowInsets;

	private static final String TAG = "CFLUtils";

	/**
	 * This can be null; the methods below that check for null return a fallback, the rest would
	 * throw a NullPointerException.
	 */
	public static Context GetContext() {
		return UnityPlayer.currentActivity;
	}

	public static Activity GetCurrActivity() {
		return UnityPlayer.currentActivity;
	}

	public static String GetUserCountryCode() {

		return GetUserCountryCode(false);

	}

	/**
	 * Tries the SIM country, then the network country, then the default locale; any telephony
	 * error falls through to the locale. Results are upper-cased, so "us" becomes "US", and an
	 * empty locale country comes back as an empty string.
	 */
	public static String GetUserCountryCode(boolean argUseLocaleOnly) {

		String countryCode = null;

		if( !argUseLocaleOnly ) {
			try {
				TelephonyManager telMan = (TelephonyManager) GetContext().getSystemService(Context.TELEPHONY_SERVICE);

				// Query first getSimCountryIso()
				countryCode = telMan.getSimCountryIso();
				// Only a two-letter code is accepted; an empty value moves on to the next source.
				if (countryCode != null && countryCode.length() == 2) {
					return countryCode.toUpperCase(Locale.US);
				}

				// CDMA phones skip the network country and go straight to the locale.
				if (telMan.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
					// special case for CDMA Devices
					countryCode = telMan.getNetworkCountryIso();

					if (countryCode != null && countryCode.length() == 2) {
						return countryCode.toUpperCase(Locale.US);
					}

				}

			} catch( Throwable ex ){
			}
		}

		countryCode = Locale.getDefault().getCountry();

		if( countryCode != null ) {
			return countryCode.toUpperCase(Locale.US);
		}

		return null;

	}

	/**
	 * API 17 and up use the system default; older versions try the hidden WebSettings constructor
	 * by reflection, and if that fails build a WebView just to read its agent.
	 */
	public static String GetUserAgentString() {
		Context context = GetContext();
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
			return GetUserAgentString(context);
		} else {
			try {
				Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
				constructor.setAccessible(true);
				try {
					WebSettings settings = constructor.newInstance(context, null);
					return settings.getUserAgentString();
				} catch (Exception e) { }
				finally {
					// Access is turned back off whether or not construction succeeded.
					constructor.setAccessible(false);
				}
			} catch (Exception e) { }
			return new WebView(context).getSettings().getUserAgentString();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static String GetUserAgentString(Context context) {
		return WebSettings.getDefaultUserAgent(context);
	}

	/**
	 * Opens this app's details page in system settings, started from the current Unity activity.
	 */
	public static void OpenAppSettingsPage(){

		Intent i = new Intent();
		i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		i.setData(Uri.fromParts("package", GetContext().getPackageName(), null));
		GetContext().startActivity(i);

	}


	public static void OpenAppNotificationsPage(){

		// Below API 22 this falls back to the general app details page.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ){

			Activity activity = GetCurrActivity();

			Intent intent = new Intent();

			// API 26 and up pass the package through the standard extra; 22 to 25 pass it through
			// the app_package and app_uid extras.
			if( Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 ){

				intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
				intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());

			}else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){

				intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
				intent.putExtra("app_package", activity.getPackageName());
				intent.putExtra("app_uid", activity.getApplicationInfo().uid);

			}else{

				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse("package:" + activity.getPackageName()));

			}

			activity.startActivity(intent);

		}else{

			OpenAppSettingsPage();

		}

	}

	/**
	 * On API 28 and up, lets the window extend into short-edge cutouts and lays content out full
	 * screen, on the UI thread; below 28 it does nothing.
	 */
	public static void SetShouldDrawPastSafeAreas() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			GetCurrActivity().runOnUiThread(new Runnable() {
				@TargetApi(Build.VERSION_CODES.P)
				@Override
				public void run() {
					Window w = GetCurrActivity().getWindow();
					WindowManager.LayoutParams lp = w.getAttributes();
					lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
					w.setAttributes(lp);
					View decorView = w.findViewById(android.R.id.content);
					decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				}
			});
		}
	}

	/**
	 * Top grows by the bottom inset and the bottom edge shrinks by the top inset. Example: 0, 0,
	 * 1080, 2340 with insets top 100 and bottom 50 gives 0, 50, 1080, 2190. Without stored insets,
	 * a cutout or API 28, the input comes back unchanged.
	 */
	@TargetApi(Build.VERSION_CODES.P)
	public static int[] GetAndroidSafeAreaRect(int left, int top, int width, int height) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && CFLUtils.currentWindowInsets != null){
			final DisplayCutout cutout;
			int finalRight = left + width;
			int finalBottom = top + height;
			cutout = CFLUtils.currentWindowInsets.getDisplayCutout();
			if (cutout != null) {
				left += cutout.getSafeInsetLeft();
				top += cutout.getSafeInsetBottom();

				finalRight = finalRight - cutout.getSafeInsetRight();
				finalBottom = finalBottom - cutout.getSafeInsetTop();

				width = finalRight - left;
				height = finalBottom - top;
			}
		}
		return new int[] { left, top, width, height };
	}

	// Calls the permission checker on api 23 and up. On api < 23, it uses a less reliable way to check, but get's the job done.
	public static boolean HasPermission(String argPermissionName) {

		Context context = GetContext();
		if (context == null) {
			return false;
		}

		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){

			return (ActivityCompat.checkSelfPermission(GetContext(), argPermissionName) == PackageManager.PERMISSION_GRANTED);

		} else {

			return (GetContext().getPackageManager().checkPermission(argPermissionName, GetContext().getPackageName()) == PackageManager.PERMISSION_GRANTED);

		}

	}

	/**
	 * Without API 23 or an activity the answer is false.
	 */
	public static boolean ShouldAskForPermission(String argPermissionName) {
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && GetContext() != null ){

			return GetCurrActivity().shouldShowRequestPermissionRationale(argPermissionName);

		}

		return false;
	}

	public static int GetTargetSDKVersion() {
		int targetSDKVersion = Build.VERSION.SDK_INT; // Set it to the current Android version, in case it returns an error.
		try {
			final PackageInfo info = GetContext().getPackageManager().getPackageInfo(GetContext().getPackageName(), 0);
			targetSDKVersion = info.applicationInfo.targetSdkVersion;
		}
		catch(PackageManager.NameNotFoundException e) {
			// A missing package is only logged, so the running version is returned.
			Log.e(TAG, e.toString());
		}
		return targetSDKVersion;
	}

	/**
	 * Rounds up by the base-2 logarithm: 100 gives log 6.64, ceiling 7, result 128. Zero or
	 * negative input gives 1, because the shift count becomes 0.
	 */
	public static int RoundUpToNextPowerOf2( int N ){

		return 1 << (int) Math.ceil(Math.log(N) / Math.log(2));

	}

	/**
	 * Halves the size until it fits, doubling the factor each time: 1000 to 300 halves to 500 then
	 * 250, returning 4. A size already within the target returns 1.
	 */
	public static int GetResampleFactor(int oldSize, int newSize) {
		int resampleFactor = 1;
		int size = oldSize;
		while( size > newSize && size != 0 )
		{
			size = size / 2;
			resampleFactor = resampleFactor * 2;
		}
		return resampleFactor;
	}

	/**
	 * Any decoding exception is logged and yields an empty string instead of propagating.
	 */
	public static String DecodeStringFromUnity(String stringToDecode) {

		try{

			byte[] data = Base64.decode(stringToDecode, Base64.DEFAULT);
			return new String(data, "UTF8");

		}catch( Exception e ){
			Log.e(TAG, "Exception while decoding string from Unity: " + stringToDecode, e);
			return "";
		}

	}

	/**
	 * Any encoding exception is logged and yields an empty string.
	 */
	public static String EncodeStringForUnity(String stringToEncode) {

		try{

			byte[] data = stringToEncode.getBytes("UTF8");
			return Base64.encodeToString(data, Base64.DEFAULT);

		}catch( Exception e ){
			Log.e(TAG, "Exception while encoding string for Unity: " + stringToEncode, e);
			return "";
		}

	}

	/**
	 * Reads the always-finish-activities option with a default of 0, so only a stored 1 reports
	 * true.
	 */
	public static boolean IsDontKeepActivitiesOn()
	{

		int value = 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			value = Settings.System.getInt(
					GetContext().getApplicationContext().getContentResolver(),
					Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
		} else {
			value = Settings.System.getInt(
					GetContext().getApplicationContext().getContentResolver(),
					Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
		}

		return (value == 1);

	}

	/**
	 * Reports the low-RAM feature on API 27 and up; earlier versions give false.
	 */
	public static boolean isDeviceGo() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			return GetContext().getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_RAM_LOW);
		}

		return false;

	}

	public static void OpenDeveloperOptionsScreen(){

		Intent settIntent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
		// NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
		settIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		GetContext().startActivity(settIntent);

	}

	public static SharedPreferences GetSharedPreferences(String argPrefsName){

		if( GetContext() == null ){
			return null;
		}

		return GetContext().getSharedPreferences(argPrefsName, Context.MODE_PRIVATE);

	}

	public static void ClearSharedPreferences( String argPrefsName ){

		if( GetContext() == null ){
			return;
		}

		SharedPreferences prefs = GetContext().getSharedPreferences(argPrefsName, Context.MODE_PRIVATE);
		// commit writes synchronously before returning, unlike the apply used in
		// SetDefaultSharedPreferencesString.
		prefs.edit().clear().commit();

	}

	/**
	 * Returns the stored value Base64-encoded for Unity, or null when there is no context or the
	 * key is absent.
	 */
	public static String GetSharedPreferencesStringSanitized(String argPrefsName, String argKey){

		SharedPreferences prefs = GetSharedPreferences(argPrefsName);

		String returnVal = null;

		if( prefs != null ){
			returnVal = prefs.getString(argKey, null);
		}

		if( returnVal != null ) {
			returnVal = CFLUtils.EncodeStringForUnity(returnVal);
		}

		return returnVal;

	}

	/**
	 * A display smaller than its real size means something, taken to be a soft navigation bar,
	 * takes space. If the size query throws, both points stay at zero and the result is false.
	 */
	public static boolean IsSoftNavigationBar( ){

		boolean hasSoftKeys = false;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			hasSoftKeys = false;
		} else {

			Point currSize = new Point();
			Point realSize = new Point();

			try {
				Display display = ((WindowManager) GetContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				display.getSize(currSize);
				display.getRealSize(realSize);
			} catch (Throwable throwable) {
				Log.e(TAG, "Exception checking for navigation bar", throwable);
			}

			// Probably has a nav bar, contentRect (current dimensions including nav bar) is less than actual (all usable dimensions).
			if( currSize.x < realSize.x || currSize.y < realSize.y ) {
				hasSoftKeys = true;
			} else {
				hasSoftKeys = false;
			}

		}

		return hasSoftKeys;

	}

	/**
	 * Any one of three signals is enough; an exception is logged and leaves the result false.
	 */
	public static boolean IsRunningOnChromeOS() {

		boolean isChromeOs = false;

		try {

			PackageManager pm = GetContext().getPackageManager();

			if (pm.hasSystemFeature("org.chromium.arc.device_management")) {
				isChromeOs = true;
			} else if (Build.DEVICE != null && Build.DEVICE.matches(".+_cheets|cheets_.+")) {
				isChromeOs = true;
			} else if (pm.hasSystemFeature(PackageManager.FEATURE_PC)) {
				isChromeOs = true;
			}

		}catch( Exception e ){
			Log.e(TAG,  "Error checking from Chrome OS", e);
		}

		return isChromeOs;

	}

	public static void DebugCrashApp() {

		Log.e(TAG, "DebugCrashApp() called on Android.");

		// Posting to the UI thread makes the exception surface there rather than on the caller's
		// thread.
		GetCurrActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DebugCrashAndroidApp();
			}
		});

	}

	public static void DebugCrashAndroidApp() {

		Log.e(TAG, "DebugCrashAndroidApp() called. Forcing an index out of bounds crash.");

		int[] intArray = new int[1];
		int outVal = intArray[100];
		Log.e(TAG, "Index out of bounds crash: " + outVal);

	}

	public static void ClearDefaultSharedPreferences() {

		if( GetContext() == null ){
			return;
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GetContext());
		prefs.edit().clear().commit();

	}

	public static void SetDefaultSharedPreferencesString( String argKey, String argValue ) {

		if( GetContext() == null ){
			return;
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GetContext());
		// apply writes asynchronously, so a read right after still sees the new value in memory.
		prefs.edit().putString(argKey, argValue).apply();

	}

	public static String GetAmazonAdvertisingID(){

		String retVal = null;

		// Any error, including a missing context, gives null.
		try {
			retVal = Settings.Secure.getString(GetContext().getApplicationContext().getContentResolver(),
					"advertising_id");
		}catch( Throwable ex ){
			retVal = null;
		}

		return retVal;

	}

	public static boolean GetAmazonLimitAdTrackingPreference(){

		boolean limitAdTracking = false;

		try {
			int outVal = Settings.Secure.getInt(GetContext().getApplicationContext().getContentResolver(), "limit_ad_tracking");
			// Any nonzero stored value counts as limited.
			limitAdTracking = (outVal != 0);
		} catch (Settings.SettingNotFoundException e) {
			// Never been set by user, so default is false.
		}

		return limitAdTracking;

	}

	/**
	 * Written by RequestDeviceAdvertisingId's background thread and read by the getters below;
	 * they hold their initial values until a lookup succeeds.
	 */
	private static String deviceAdvertisingID = "";
	private static boolean limitAdTrackingEnabled = false;

	/**
	 * The blocking lookup runs on a new thread, and the result reaches Unity through
	 * SendDeviceAdvertisingIdReadyMessage rather than a return value.
	 */
	public static void RequestDeviceAdvertisingId() {

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// getAdvertisingIdInfo is a blocking call, so it runs off the main thread.
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(GetContext());
					deviceAdvertisingID = adInfo.getId();

					// True for Opt-out.
					limitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();

				}catch(Throwable e){
				}

				// Sent whether or not the lookup succeeded, so Unity always hears back; after a
				// failure it gets whatever id was stored before.
				SendDeviceAdvertisingIdReadyMessage();
			}
		}).start();

	}

	public static String GetDeviceAdvertisingId() {

		if( GetContext() == null ){
			return null;
		}

		// Until the background lookup finishes this is still the initial value.
		return deviceAdvertisingID;

	}


	public static boolean IsLimitAdTrackingEnabled() {

		if( GetContext() == null ){
			return false;
		}

		return limitAdTrackingEnabled;

	}

	public static void SendDeviceAdvertisingIdReadyMessage(){

		// The id goes to Unity as is, without the Base64 encoding used elsewhere.
		UnityPlayer.UnitySendMessage("AnalyticsManager", "OnDeviceAdvertisingId", deviceAdvertisingID);

	}

	/**
	 * Below API 28 returns null. Otherwise it reads the root insets once and caches them; if none
	 * are available yet the result is empty and a later call tries again, since the field is still
	 * null.
	 */
	public static String GetWindowInsets() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return null;
		}

		if (CFLUtils.currentWindowInsets == null) {
			CFLUtils.currentWindowInsets = GetCurrActivity().getWindow().getDecorView().getRootWindowInsets();
		}

		String retString = "";

		if (CFLUtils.currentWindowInsets != null) {
			retString = CFLUtils.currentWindowInsets.toString();
		}

		return retString;
	}

}
