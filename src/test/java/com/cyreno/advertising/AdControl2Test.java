/*
 * Checks that AdControl2 hands each call to its MWAdNetController. Calls that take a placement
 * record it on the controller, and calls that take none clear it to null. With no ad networks
 * configured, every call answers false or null. Other tests cover how the display delay is chosen,
 * the calls that cope with a missing controller, and the global ID, which is cached once it is
 * made.
 */
package com.cyreno.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.cyreno.HostTest;
import com.cyreno.mwx2.MWXSettings;

import org.junit.Test;

public class AdControl2Test extends HostTest {

	@Test
	public void callsReachTheControllerWithTheirPlacements() {
		AdControl2 ads = new AdControl2(game, "Dominoes", null, true, false);
		MWAdNetController controller = ads.getController();
		assertEquals("3.2.4", controller.version);
		assertSame(controller.getAdParams(), ads.getAdParams());

		// With no ad networks nothing is available or shown.
		assertFalse(ads.isInterstitialReady());
		assertFalse(ads.displayAd("level_end"));
		assertEquals("level_end", controller.placement);
		// displayAdTime carries no placement, so the level_end left over from the previous call
		// must be reset to null.
		assertFalse(ads.displayAdTime(30));
		assertNull(controller.placement);
		assertFalse(ads.displayRewardedAdWithTierName("gold", "shop"));
		assertEquals("shop", controller.placement);
		assertFalse(ads.displayRewardedAd());
		assertNull(controller.placement);

		assertNull(ads.getBanner(game, "bottom"));
		assertEquals("bottom", controller.placementBanner);
		// Clearing the banner also clears the banner placement recorded on the controller.
		ads.clearBanner();
		assertNull(controller.placementBanner);
		assertFalse(ads.getNative(game, new ACNativeAdRequest(), "feed"));
		assertEquals("feed", controller.placementNative);
		assertEquals(0, ads.getTotalAdsDisplayed());
	}

	@Test
	public void displayDelayIsRapidUntilTheFirstAd() {
		AdControl2 ads = new AdControl2(game, "Dominoes", null, true, false);
		MWAdNetController controller = ads.getController();
		// The rapid delay applies only while adsShown is 0 and rapidAdDelay is not 0. Here that
		// gives 20 with no ads shown, 60 after one ad, and 60 again once rapidAdDelay is 0.
		controller.adDelayTime = 60;
		controller.rapidAdDelay = 20;
		assertEquals(20, ads.getDisplayTaskDelayTime());
		controller.adsShown = 1;
		assertEquals(60, ads.getDisplayTaskDelayTime());
		controller.adsShown = 0;
		controller.rapidAdDelay = 0;
		assertEquals(60, ads.getDisplayTaskDelayTime());
	}

	@Test
	public void withoutAControllerOnlyTheNullSafeCallsAnswer() {
		// The no-argument constructor leaves the object without a controller.
		AdControl2 ads = new AdControl2();
		assertFalse(ads.getNative(game, new ACNativeAdRequest()));
		ads.revokeConsent();
		assertNull(ads.getGender());
		assertNull(ads.getAgeRange());
		// The missing controller throws, and that is answered with false.
		assertFalse(ads.displayInternalRewardedAd());
	}

	@Test
	public void globalIdTakesTheUnityActivityAndStays() {
		// The context is cleared first, so the assertion on MWXSettings.context shows that
		// getMWXGlobalID filled it from UnityAdControl.activity.
		MWXSettings.context = null;
		UnityAdControl.activity = game;
		String id = AdControl2.getMWXGlobalID();
		assertNotNull(id);
		assertSame(game, MWXSettings.context);
		// A second call must return the same ID as the first.
		assertEquals(id, AdControl2.getMWXGlobalID());
	}
}
