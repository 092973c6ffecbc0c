/*
 * Verifies the APS SDK adapter. initOnAdLoad yields null, and getBidToken serializes the APS bid's
 * slot UUID and price point to JSON. A bid that is absent, is an AdError, or carries no ads must
 * produce null. The test also checks the reported SDK and adapter versions.
 */
package ai.bellalin.mediation.adapters.aps

import ai.bellalin.testkit.sdkConfig
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class APSSDKAdapterTest {
    private val adapter = APSSDKAdapter()

    /**
     * Routes each test bid through the "APS" entry of the config's bids; null means no bids map at
     * all.
     */
    private fun token(bid: Any?) = adapter.getBidToken(sdkConfig(null, bids = bid?.let { mapOf("APS" to it) }))

    @Test
    fun readyToLoadAndTheBidTokenHoldsTheApsBid() {
        // A null result from initOnAdLoad is how the adapter signals there is nothing to fail
        // before loading.
        assertNull(adapter.initOnAdLoad(sdkConfig(null)))
        assertEquals("""{"key":"slot-1","price_point":"p1"}""", token(DTBAdResponse(listOf(DTBAdResponse.Ad("slot-1")), "p1")))
        assertEquals("9.7.0" to "9.7.0.0-beta3", adapter.getNetworkSDKVersion() to adapter.getAdapterVersion())
    }

    @Test
    fun noUsableApsBidGivesNoToken() {
        assertNull(token(null))
        assertNull(token(AdError("No bid")))
        assertNull(token(DTBAdResponse(emptyList(), "p1")))
    }
}
