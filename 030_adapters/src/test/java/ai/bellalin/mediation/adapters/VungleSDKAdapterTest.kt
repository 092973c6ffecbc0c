/*
 * Checks the Vungle SDK adapter's init, its bid token and versions, and the errors it reports for
 * a missing or empty APP_ID. The bid token is derived from the context's package name: a package
 * named a.b gives vungle-bid-token:a.b.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.testkit.activity
import ai.bellalin.testkit.init
import ai.bellalin.testkit.sdkConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VungleSDKAdapterTest {
    private val adapter = VungleSDKAdapter()

    @Test
    fun initCompletesAndGivesTheBidTokenOfTheContext() {
        val config = sdkConfig(activity(), mapOf("APP_ID" to "app-1"))
        assertEquals(listOf("onComplete null"), adapter.init(config))
        assertNull(adapter.initOnAdLoad(config))
        assertEquals("vungle-bid-token:" + config.mContext.packageName, adapter.getBidToken(config))
        assertEquals("6.10.2", adapter.getNetworkSDKVersion())
    }

    @Test
    fun missingAppIdAndFailedInitReachTheListenerAsErrors() {
        // An absent APP_ID and an empty one give different messages, so the adapter tells the two
        // cases apart.
        assertEquals(listOf("onComplete APP_ID configuration is missing"), adapter.init(sdkConfig(activity())))
        assertEquals(listOf("onComplete Initialization failed: the app id is empty"),
            adapter.init(sdkConfig(activity(), mapOf("APP_ID" to ""))))
    }
}
