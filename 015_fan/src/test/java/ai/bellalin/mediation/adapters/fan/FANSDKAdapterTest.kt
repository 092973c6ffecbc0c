/*
 * Checks the Audience Network SDK adapter. Init with an activity context completes with no error,
 * and getBidToken returns "fan-bidder-token:" followed by the context's package name. A null
 * context makes init complete with a "no context" failure message.
 */
package ai.bellalin.mediation.adapters.fan

import ai.bellalin.testkit.activity
import ai.bellalin.testkit.init
import ai.bellalin.testkit.sdkConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FANSDKAdapterTest {
    private val adapter = FANSDKAdapter()

    @Test
    fun initCompletesAndGivesTheBidTokenOfTheContext() {
        val config = sdkConfig(activity())
        // One "onComplete null" entry means the listener was called once with no error.
        assertEquals(listOf("onComplete null"), adapter.init(config))
        assertEquals("fan-bidder-token:" + config.mContext.packageName, adapter.getBidToken(config))
        assertEquals("6.11.0", adapter.getNetworkSDKVersion())
    }

    @Test
    fun failedInitReachesTheListenerAsAnError() {
        assertEquals(listOf("onComplete Initialization failed: no context"), adapter.init(sdkConfig(null)))
    }
}
