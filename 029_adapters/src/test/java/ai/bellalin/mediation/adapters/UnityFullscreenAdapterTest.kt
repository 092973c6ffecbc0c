/*
 * Checks the Unity interstitial and rewarded adapters of this package and of the unity subpackage
 * against the listener events a host records. Each adapter is loaded through the testkit's
 * loadWith, which returns a recorder whose events list the host callbacks as strings. After the
 * adapter's own show, the SDK's show listener is fired by hand with a click and a SKIPPED
 * completion. The two helpers take isReady and show as function references, so one helper serves
 * both adapter types.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.sdk.adapters.BellalinBaseAdapter
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.idle
import ai.bellalin.testkit.loadWith
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAds.UnityAdsShowCompletionState.SKIPPED
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ai.bellalin.mediation.adapters.unity.UnityInterstitialAdapter as UnityPackageInterstitialAdapter
import ai.bellalin.mediation.adapters.unity.UnityRewardedAdapter as UnityPackageRewardedAdapter

@RunWith(RobolectricTestRunner::class)
class UnityFullscreenAdapterTest {
    /**
     * plc-1 is the same id that the hand-fired show callbacks below pass to the listener.
     */
    private val placement = mapOf("PLACEMENT_ID" to "plc-1")

    /** Load and show, then the user clicks and a second show is skipped: what reaches the host. */
    private fun <L> showClickAndSkip(adapter: BellalinBaseAdapter<L>, isReady: () -> Boolean, show: () -> Unit): List<String> {
        val host = adapter.loadWith(adConfig(activity(), placement))
        assertTrue(isReady())
        show()
        idle()
        // These are fired only after idle(), so the events that show() produces are already
        // recorded and these two land at the end of the list.
        UnityAds.showListener!!.onUnityAdsShowClick("plc-1")
        UnityAds.showListener!!.onUnityAdsShowComplete("plc-1", SKIPPED)
        return host.events
    }

    @Test
    fun interstitialsLoadAndShow() {
        val flat = UnityInterstitialAdapter()
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onAdClicked"),
            showClickAndSkip(flat, flat::isReady, flat::show))
        // The unity-package adapter records onAdDismissed after the impression and again for the
        // SKIPPED completion. The adapter above stops at onAdClicked and records no dismissal at
        // all.
        val packaged = UnityPackageInterstitialAdapter()
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onAdDismissed", "onAdClicked", "onAdDismissed"),
            showClickAndSkip(packaged, packaged::isReady, packaged::show))
    }

    @Test
    fun rewardedLoadAndShowWithTheRewardUnlessSkipped() {
        val flat = UnityRewardedAdapter()
        // The SKIPPED completion yields no second onRewardsUnlocked for either adapter. The
        // reward, recorded with a null argument, comes only right after the impression.
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onRewardsUnlocked null", "onAdClicked"),
            showClickAndSkip(flat, flat::isReady, flat::show))
        val packaged = UnityPackageRewardedAdapter()
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onRewardsUnlocked null", "onAdDismissed",
            "onAdClicked", "onAdDismissed"), showClickAndSkip(packaged, packaged::isReady, packaged::show))
    }

    /** A wrong context, a missing placement id, show before a load, and the SDK's failure of a second show. */
    private fun <L> failures(adapter: BellalinBaseAdapter<L>, isReady: () -> Boolean, show: () -> Unit) {
        // An application context is refused as a bad Activity Context, and that failure is the
        // load's single event.
        assertEquals("onLoadFailed InvalidAdapterConfig(key=Activity Context, status=INVALID_KEY)",
            adapter.loadWith(adConfig(RuntimeEnvironment.getApplication(), placement)).events.single())
        // Without PLACEMENT_ID the load fails. The show that follows adds onAdDisplayFailed to
        // this same recorder, and no idle() is needed before the check.
        val host = adapter.loadWith(adConfig(activity()))
        assertFalse(isReady())
        show()
        assertEquals(listOf("onLoadFailed InvalidAdapterConfig(key=PLACEMENT_ID, status=INVALID_KEY)", "onAdDisplayFailed"),
            host.events)
        // The same adapter instance is loaded a third time, and its show callbacks reach this
        // newest recorder. The two shows run back to back with no idle() between them, and after
        // idle() the last event must be the second show's display failure.
        val loaded = adapter.loadWith(adConfig(activity(), placement))
        show()
        show()
        idle()
        assertEquals("onAdDisplayFailed", loaded.events.last())
    }

    @Test
    fun rejectedLoadsAndFailedShowsReachTheHost() {
        // failures runs once on each of the four adapters, each with a fresh instance, so no load
        // state carries over between them.
        UnityInterstitialAdapter().let { failures(it, it::isReady, it::show) }
        UnityPackageInterstitialAdapter().let { failures(it, it::isReady, it::show) }
        UnityRewardedAdapter().let { failures(it, it::isReady, it::show) }
        UnityPackageRewardedAdapter().let { failures(it, it::isReady, it::show) }
    }
}
