/*
 * Covers the Audience Network interstitial and rewarded adapters, which need PLACEMENT_ID and
 * readable markup. After a good load the adapter is ready, and show() plus idle() report
 * displayed, impression and dismissed. The rewarded adapter adds onRewardsUnlocked before
 * dismissal. invalidate() must mark the loaded InterstitialAd invalidated. A load that fails on
 * markup leaves the adapter not ready, and a later show() must report onAdDisplayFailed.
 */
package ai.bellalin.mediation.adapters.fan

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
    private val markup = "YmlkLTE="

    @Test
    fun interstitialLoadsAndShows() {
        val adapter = FANInterstitialAdapter()
        val host = adapter.loadWith(adConfig(activity(), placement, markup))
        assertTrue(adapter.isReady())
        adapter.show()
        idle()
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onAdDismissed"), host.events)
    }

    @Test
    fun invalidateDestroysTheInterstitial() {
        val adapter = FANInterstitialAdapter()
        adapter.loadWith(adConfig(activity(), placement, markup))
        // Reads the private mInterstitialAd field through reflection, so renaming that field makes
        // getDeclaredField throw NoSuchFieldException.
        val ad = FANInterstitialAdapter::class.java.getDeclaredField("mInterstitialAd").apply { isAccessible = true }.get(adapter)
        // The ad is captured before invalidate(), so the check holds whatever invalidate() does to
        // the field afterwards.
        adapter.invalidate()
        assertTrue((ad as InterstitialAd).isAdInvalidated)
    }

    @Test
    fun rewardedLoadsAndShowsWithTheReward() {
        val adapter = FANRewardedAdapter()
        val host = adapter.loadWith(adConfig(activity(), placement, markup))
        assertTrue(adapter.isReady())
        adapter.show()
        idle()
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onRewardsUnlocked null", "onAdDismissed"),
            host.events)
    }

    @Test
    fun rejectedLoadsFailAndShowAfterThemFails() {
        val context = activity()
        val missingPlacement = "onLoadFailed InvalidAdapterConfig(key=PLACEMENT_ID, status=INVALID_KEY)"
        // Without PLACEMENT_ID both adapters fail on that key, even when the markup is valid.
        assertEquals(missingPlacement, FANInterstitialAdapter().loadWith(adConfig(context, markup = markup)).events.single())
        assertEquals(missingPlacement, FANRewardedAdapter().loadWith(adConfig(context, markup = markup)).events.single())
        val interstitial = FANInterstitialAdapter()
        val rewarded = FANRewardedAdapter()
        // The interstitial gets no markup and the rewarded adapter gets non-base64 markup; both
        // must end with InvalidAdMarkup and neither may become ready.
        val interstitialHost = interstitial.loadWith(adConfig(context, placement))
        val rewardedHost = rewarded.loadWith(adConfig(context, placement, "not base64!"))
        assertFalse(interstitial.isReady() || rewarded.isReady())
        // Only the interstitial is shown, so the rewarded host must still hold just its load
        // failure.
        interstitial.show()
        idle()
        assertEquals(listOf("onLoadFailed InvalidAdMarkup", "onAdDisplayFailed"), interstitialHost.events)
        assertEquals(listOf("onLoadFailed InvalidAdMarkup"), rewardedHost.events)
    }
}
