/*
 * Runs the FAN interstitial and rewarded adapters through the same load, isReady and show
 * sequence, calling idle after show. idle drains queued main-thread work so that the display,
 * impression, reward and dismiss callbacks reach the host's event list before it is checked. One
 * case reads the private mInterstitialAd field to confirm that invalidate destroys the loaded ad.
 * Another checks that rejected loads leave both adapters not ready, so show reports a display
 * failure.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.idle
import ai.bellalin.testkit.loadWith
import com.facebook.ads.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FANFullscreenAdapterTest {
    private val placement = mapOf("PLACEMENT_ID" to "plc-1")

    @Test
    fun interstitialLoadsAndShows() {
        val adapter = FANInterstitialAdapter()
        val host = adapter.loadWith(adConfig(activity(), placement, "bid"))
        assertTrue(adapter.isReady())
        adapter.show()
        idle()
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onAdDismissed"), host.events)
    }

    @Test
    fun invalidateDestroysTheInterstitial() {
        val adapter = FANInterstitialAdapter()
        adapter.loadWith(adConfig(activity(), placement, "bid"))
        // Reflection is needed because the ad object is private. Renaming that field in
        // FANInterstitialAdapter makes this lookup throw NoSuchFieldException.
        val ad = FANInterstitialAdapter::class.java.getDeclaredField("mInterstitialAd").apply { isAccessible = true }.get(adapter)
        adapter.invalidate()
        assertTrue((ad as InterstitialAd).isAdInvalidated)
    }

    @Test
    fun rewardedLoadsAndShowsWithTheReward() {
        val adapter = FANRewardedAdapter()
        val host = adapter.loadWith(adConfig(activity(), placement, "bid"))
        assertTrue(adapter.isReady())
        adapter.show()
        idle()
        // The rewarded path reports onRewardsUnlocked with a null reward, between the impression
        // and the dismissal.
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onRewardsUnlocked null", "onAdDismissed"),
            host.events)
    }

    @Test
    fun showBeforeLoadAndRejectedLoadsFail() {
        val interstitial = FANInterstitialAdapter()
        val rewarded = FANRewardedAdapter()
        val context = activity()
        val missingPlacement = "onLoadFailed InvalidAdapterConfig(key=PLACEMENT_ID, status=INVALID_KEY)"
        assertEquals(missingPlacement, interstitial.loadWith(adConfig(context, markup = "bid")).events.single())
        assertEquals(missingPlacement, rewarded.loadWith(adConfig(context, markup = "bid")).events.single())
        assertEquals("onLoadFailed InvalidAdMarkup", interstitial.loadWith(adConfig(context, placement)).events.single())
        val host = rewarded.loadWith(adConfig(context, placement))
        assertFalse(interstitial.isReady() || rewarded.isReady())
        // Both failed adapters are pointed at the rewarded host. This puts their two display
        // failures after that host's own load failure, in one ordered list.
        interstitial.adapterListener = host
        interstitial.show()
        rewarded.adapterListener = host
        rewarded.show()
        assertEquals(listOf("onLoadFailed InvalidAdMarkup", "onAdDisplayFailed", "onAdDisplayFailed"), host.events)
    }
}
