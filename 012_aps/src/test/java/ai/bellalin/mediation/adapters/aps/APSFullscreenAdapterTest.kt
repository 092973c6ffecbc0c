/*
 * Exercises the APS interstitial and rewarded adapters with the same one-ad bid. A good load must
 * leave the adapter ready. Calling show() and then idle() must report displayed, impression and
 * dismissed, and the rewarded adapter adds onRewardsUnlocked between impression and dismissal. The
 * failures helper feeds four broken configs to both adapters and compares the single event each
 * load gives.
 */
package ai.bellalin.mediation.adapters.aps

import ai.bellalin.sdk.adapters.BellalinBaseAdapter
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.idle
import ai.bellalin.testkit.loadWith
import com.amazon.device.ads.DTBAdResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class APSFullscreenAdapterTest {
    private fun bid(slotUUID: String, pricePoint: String?) = mapOf("APS" to DTBAdResponse(listOf(DTBAdResponse.Ad(slotUUID)), pricePoint))

    @Test
    fun interstitialLoadsAndShows() {
        val adapter = APSInterstitialAdapter()
        val host = adapter.loadWith(adConfig(activity(), bids = bid("slot-1", "p1")))
        assertTrue(adapter.isReady())
        adapter.show()
        idle()
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onAdDismissed"), host.events)
    }

    @Test
    fun rewardedLoadsAndShowsWithTheReward() {
        val adapter = APSRewardedAdapter()
        val host = adapter.loadWith(adConfig(activity(), bids = bid("slot-1", "p1")))
        assertTrue(adapter.isReady())
        adapter.show()
        idle()
        // "onRewardsUnlocked null" means the reward callback fires with no reward data attached.
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onRewardsUnlocked null", "onAdDismissed"),
            host.events)
    }

    /**
     * A fresh adapter per config keeps one failed load from affecting the next. The cases are an
     * empty slot UUID, an application context, a null price point and an empty price point.
     */
    private fun failures(adapter: () -> BellalinBaseAdapter<*>): List<String> {
        val context = activity()
        return listOf(adConfig(context, bids = bid("", "p1")), adConfig(RuntimeEnvironment.getApplication(), bids = bid("slot-1", "p1")),
            adConfig(context, bids = bid("slot-1", null)), adConfig(context, bids = bid("slot-1", ""))).map { adapter().loadWith(it).events.single() }
    }

    @Test
    fun rejectedAndFailedLoadsReportTheirStatus() {
        // Only the context case differs between adapters, because each uses its own message when
        // no activity is given. The slot UUID, Rendering bundle (null price point) and generic
        // AdapterError (empty price point) results are shared.
        fun expected(activityKey: String) = listOf("Slot UUID", activityKey, "Rendering bundle").map {
            "onLoadFailed InvalidAdapterConfig(key=$it, status=INVALID_KEY)" } + "onLoadFailed AdapterError(error=Unknown error)"
        assertEquals(expected("Activity is not being passed correctly"), failures(::APSInterstitialAdapter))
        assertEquals(expected("Either APS Rewarded instance not created or it is not ready"), failures(::APSRewardedAdapter))
    }
}
