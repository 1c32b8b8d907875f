/*
 * Gives the game one object for ad display, rewarded ads, banners, native ads, consent and ad
 * statistics by forwarding nearly every call to a single MWAdNetController built in the
 * five-argument constructor. Placement-aware methods first write a placement field on the
 * controller and then call it, so the controller sees the placement during that call. A few static
 * methods change process-wide flags on MWAdNetController or MWXSettings and affect every instance.
 * Instance methods other than revokeConsent, getGender, getAgeRange and getNative read the
 * controller without a null check, so they need the five-argument constructor.
 */
package com.cyreno.advertising;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;
import android.view.View;

import com.cyreno.mwx2.MWXSettings;

import java.util.List;

public class AdControl2
{
	/**
	 * Logged and copied into controller.version when the five-argument constructor runs.
	 */
	public static final String VERSION = "3.2.4";
	/**
	 * Static, so a value written by setBuildType is shared by every instance.
	 */
	public static int BuildType = 0;
	private MWAdNetController controller;


	@SuppressWarnings("UnusedDeclaration")
	public static String getMWXGlobalID()
	{
		// An existing MWXSettings.context is never replaced; the Unity activity is used only when
		// no context is set yet and that activity exists.
		if ((MWXSettings.context == null) && (UnityAdControl.activity != null))
		{
			MWXSettings.context = UnityAdControl.activity;
		}

		return MWIDController.getProdMWXID();
	}

	public static void setAndroidGo()
	{
		// This static flag is shared by all controllers, and nothing here sets it back to false.
		MWAdNetController.AndroidGo = true;
	}

	public static void setBuildType(int buildType)
	{
		BuildType = buildType;
	}

	/**
	 * Leaves controller null; the null-checked getters then return null or false.
	 */
	public AdControl2()
	{
	}

	/**
	 * The version is stamped on the controller only after the controller is built, so code run
	 * inside the MWAdNetController constructor cannot see it.
	 */
	public AdControl2(MWActivity gameActivity, String mwxAppName, AdTestListener2 listener,
			boolean consentObtained, boolean subjectToGDPR)
	{
		Log.i("AdControl2", "Version=" + VERSION);
		controller = new MWAdNetController(gameActivity, mwxAppName, listener, consentObtained, subjectToGDPR);
		controller.version = VERSION;
	}

	protected void setUnity(boolean flag, String version)
	{
		controller.unity = flag;
		controller.unityVersion = version;
	}

	public AdParams2 getAdParams()
	{
		return controller.getAdParams();
	}

	public MWAdNetController getController()
	{
		return controller;
	}

	public void setLogging(boolean flag)
	{
		// Static flag, so it turns controller logging on or off for every instance at once.
		MWAdNetController.logging = flag;
	}

	public void setAudioManager(AudioManager audio)
	{
		controller.audio = audio;
	}
	
	public String getCachedAdInfo()
	{
		return controller.getCachedAdInfo();
	}
			
	@SuppressWarnings("UnusedDeclaration")
	public void revokeConsent()
	{
		// Does nothing when this object came from the no-argument constructor.
		if (controller != null)
			controller.revokeConsent();
	}

	public boolean onBackPressed()
	{
		return controller.onBackPressed();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	@SuppressWarnings("UnusedDeclaration")
	public String getGender()
	{
		// Returns null when there is no controller, and the controller's mwGender value otherwise.
		if (controller == null)
			return null;
		else
			return controller.mwGender;
	}
	
	@SuppressWarnings("UnusedDeclaration")
	public String getAgeRange()
	{
		if (controller == null)
			return null;
		else
			return controller.mwAgeRange;
	}

	public void allowDemographicAds()
	{
		controller.allowDemographicAds();
	}

	public int getDisplayTaskDelayTime()
	{
		// Worked example: with adDelayTime 60 and rapidAdDelay 20, this returns 20 while adsShown
		// is 0 and 60 from the first shown ad onward; a rapidAdDelay of 0 always yields 60.
		int result = controller.adDelayTime;

		//Use rapidAdDelay for the time between adTimeDisplayTasks if no ads have been displayed yet this session and the rapidAdDelay is > 0
		if ((controller.adsShown == 0) && (controller.rapidAdDelay > 0))
			result = controller.rapidAdDelay;

		return result;
	}
	
	@SuppressWarnings("UnusedDeclaration")
	public long getMinTime()
	{
		return controller.getMinAdTime();
	}
	
	public boolean getAdWasDisplayed()
	{
		return controller.adWasDisplayed;
	}
		
	public boolean isAdDisplaying()
	{
		return controller.isAdDisplaying();
	}

	public String getSDKVersionFromSource(String source)
	{
		return controller.getSDKVersionFromSource(source);
	}

	public long getLastAdTime()
	{
		return controller.lastAdTime;
	}

	public String getLastAdNets()
	{
		return controller.getLastAdNets();
	}

	public String getAdvertisingID()
	{
		return controller.deviceAdvertisingID;
	}

	public boolean isTimeForAd()
	{
		return controller.isTimeForAd();
	}

	public boolean displayAd(String placementType)
	{
		// The placement stays on the controller after the call; the no-argument overload passes
		// null, which clears it.
		controller.placement = placementType;
		return controller.displayAd(true);		
	}
			
	public boolean displayAdTime(int seconds, String placementType)
	{
		// Seconds go straight to the controller, which decides whether that much time has passed.
		controller.placement = placementType;
		return controller.displayAdTime(seconds);
	}
		
	public boolean displayAd()
	{
		// Passing null clears any placement left by an earlier display call.
		return displayAd(null);
	}

	public boolean displayAdTime(int seconds)
	{
		return displayAdTime(seconds, null);
	}

	public boolean isOfferwallAvailable()
	{
		return controller.isOfferwallAvailable();
	}

	public boolean displayOfferwall()
	{
		return controller.displayOfferwall();
	}
	
	public String getLastDisplayAdNetworkName()
	{
		return controller.getLastDisplayAdNetworkName();
	}
	
	public boolean displayRewardedAd(String placementType)
	{
		// Rewarded ads share the same placement field as interstitials.
		controller.placement = placementType;
		return controller.displayRewardedAd();
	}
	
	@SuppressWarnings("UnusedDeclaration")
	public boolean displayRewardedAdWithTierName(String tierName, String placementType)
	{
		controller.placement = placementType;
		// Selects the rewarded ad by tier name; the other overload passes a null placement.
		return controller.displayRewardedAd(tierName);
	}

	@SuppressWarnings("UnusedDeclaration")
	public boolean displayRewardedAdWithTierName(String tierName)
	{
		return displayRewardedAdWithTierName(tierName, null);
	}

	public List<String> getRewardedTierNames()
	{
		return controller.getRewardedTierNames();
	}

	public boolean displayRewardedAd()
	{
		return displayRewardedAd(null);
	}
	
	public String getLastRewardedAdNetworkName()
	{
		return controller.getLastRewardedAdNetworkName();
	}

	@SuppressWarnings("UnusedDeclaration")
	public String getLastRewardedAdSourceName()
	{
		return controller.getLastRewardedAdSourceName();
	}

	@SuppressWarnings("UnusedDeclaration")
	public boolean getLastRewardedAdClicked()
	{
		return controller.getLastRewardedAdClicked();
	}
	
	public boolean isRewardedAdAvailable()
	{
		return controller.isRewardedAdAvailable();
	}

	@SuppressWarnings("UnusedDeclaration")
	public boolean isRewardedAdAvailable(String tierName)
	{
		return controller.isRewardedAdAvailable(tierName);
	}

	public void activateRewardedAd()
	{
		// Forwards to the controller's activateReward with no tier name.
		controller.activateReward();
	}

	public void activateRewardedAd(String tierName)
	{
		controller.activateReward(tierName);
	}

	@SuppressWarnings("UnusedDeclaration")
	public View getBanner(Activity gameActivity, String placementType)
	{
		// Banners keep their own placement field, separate from the interstitial and rewarded
		// placement.
		controller.placementBanner = placementType;
		return controller.getBanner(gameActivity);		
	}

	@SuppressWarnings("UnusedDeclaration")
	public View getBanner(Activity gameActivity)
	{
		return getBanner(gameActivity, null);
	}

	@SuppressWarnings("UnusedDeclaration")
	public void clearBanner()
	{
		controller.clearBanner();
		// The banner placement is cleared after the banner, so a later getBanner without a
		// placement sends null.
		controller.placementBanner = null;
	}

	public boolean getNative(Activity gameActivity, ACNativeAdRequest nativeRequest, String placementType)
	{
		// Returns false when there is no controller, without touching placementNative.
		if(controller == null)
			return false;

		controller.placementNative = placementType;
		return controller.getNative(gameActivity, nativeRequest);
	}

	public boolean getNative(Activity gameActivity, ACNativeAdRequest nativeRequest)
	{
		return getNative(gameActivity, nativeRequest, null);
	}

	public String getBackupInternalURL()
	{
		return controller.backupInternalURL;
	}

	public String getCurrentInternalURL()
	{
		return controller.currentInternalURL;
	}

	public String getCurrentInternalKochavaURL()
	{
		return controller.currentInternalKochavaURL;
	}

	public boolean getInternalAdShowing()
	{
		return controller.internalAdShowing;
	}

	public void setInternalAdShowing(boolean val)
	{
		controller.internalAdShowing = val;
	}

	@SuppressWarnings("UnusedDeclaration")
	public void internalAdDismiss()
	{
		controller.internalAdDismiss();
	}
	
	public void optOutCCPA()
	{
		controller.optOutCCPASaleOfData();
	}

	public void optInCCPA()
	{
		controller.optInCCPASaleOfData();
	}

	public void setBannerRefreshTime(int seconds)
	{
		controller.setBannerRefreshTime(seconds);
	}

	@SuppressWarnings("UnusedDeclaration")
	public int getTotalAdsDisplayed()
	{
		// Passes a null ad type to the controller; what null means there is decided by
		// getTotalAdsDisplayed.
		return getTotalAdsDisplayed(null);
	}

	@SuppressWarnings("UnusedDeclaration")
	public int getTotalAdsDisplayed(MWAdNetController.AdTypes adType)
	{
		return controller.getTotalAdsDisplayed(adType);
	}

	@SuppressWarnings("UnusedDeclaration")
	public double getTotalAdsRevenue()
	{
		return getTotalAdsRevenue(null);
	}

	@SuppressWarnings("UnusedDeclaration")
	public double getTotalAdsRevenue(MWAdNetController.AdTypes adType)
	{
		return controller.getTotalAdsRevenue(adType);
	}

	public boolean isInterstitialReady()
	{
		return controller.isInterstitialReady();
	}

	public boolean displayInternalRewardedAd()
	{
		try
		{
			// Any Throwable, including Errors, is printed and turned into false, so callers only
			// ever get a boolean back.
			return controller.displayInternalRewardedAd();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		return false;
	}
}
