// Stand-in for the ad library's controller (not rebuilt; no ad networks): the fields AdControl2
// reads and writes, and every call answers as a controller with no ad loaded.
package com.cyreno.advertising;

import android.app.Activity;
import android.media.AudioManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MWAdNetController
{
	public enum AdTypes { INTERSTITIAL, REWARDED, BANNER, NATIVE }

	public static boolean AndroidGo = false;
	public static boolean logging = false;

	public String version;
	public boolean unity;
	public String unityVersion;
	public AudioManager audio;
	public String mwGender;
	public String mwAgeRange;
	public int adDelayTime;
	public int rapidAdDelay;
	public int adsShown;
	public boolean adWasDisplayed;
	public long lastAdTime;
	public String deviceAdvertisingID;
	public String placement;
	public String placementBanner;
	public String placementNative;
	public String backupInternalURL;
	public String currentInternalURL;
	public String currentInternalKochavaURL;
	public boolean internalAdShowing;

	private final AdParams2 adParams;

	public MWAdNetController(MWActivity activity, String appName, AdTestListener2 listener,
			boolean consentObtained, boolean subjectToGDPR)
	{
		adParams = new AdParams2(activity, appName);
	}

	public AdParams2 getAdParams() { return adParams; }
	public String getCachedAdInfo() { return null; }
	public void revokeConsent() { }
	public boolean onBackPressed() { return false; }
	public void allowDemographicAds() { }
	public long getMinAdTime() { return 0; }
	public boolean isAdDisplaying() { return false; }
	public String getSDKVersionFromSource(String source) { return null; }
	public String getLastAdNets() { return null; }
	public boolean isTimeForAd() { return false; }
	public boolean displayAd(boolean flag) { return false; }
	public boolean displayAdTime(int seconds) { return false; }
	public boolean isOfferwallAvailable() { return false; }
	public boolean displayOfferwall() { return false; }
	public String getLastDisplayAdNetworkName() { return null; }
	public boolean displayRewardedAd() { return false; }
	public boolean displayRewardedAd(String tierName) { return false; }
	public List<String> getRewardedTierNames() { return new ArrayList<>(); }
	public String getLastRewardedAdNetworkName() { return null; }
	public String getLastRewardedAdSourceName() { return null; }
	public boolean getLastRewardedAdClicked() { return false; }
	public boolean isRewardedAdAvailable() { return false; }
	public boolean isRewardedAdAvailable(String tierName) { return false; }
	public void activateReward() { }
	public void activateReward(String tierName) { }
	public View getBanner(Activity activity) { return null; }
	public void clearBanner() { }
	public boolean getNative(Activity activity, ACNativeAdRequest request) { return false; }
	public void internalAdDismiss() { }
	public void optOutCCPASaleOfData() { }
	public void optInCCPASaleOfData() { }
	public void setBannerRefreshTime(int seconds) { }
	public int getTotalAdsDisplayed(AdTypes adType) { return 0; }
	public double getTotalAdsRevenue(AdTypes adType) { return 0; }
	public boolean isInterstitialReady() { return false; }
	public boolean displayInternalRewardedAd() { return false; }
}
