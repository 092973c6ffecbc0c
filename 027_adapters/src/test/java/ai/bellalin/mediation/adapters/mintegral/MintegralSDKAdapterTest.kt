/*
 * Checks MintegralSDKAdapter initialization. With APP_ID and APP_KEY, init completes with null and
 * hands both values to the SDK object from MBridgeSDKFactory under appId and appKey. It also gives
 * a bid token built from the package name and reports its SDK version. Without APP_KEY, init
 * completes with the init failure text.
 */
package ai.bellalin.mediation.adapters.mintegral

import ai.bellalin.testkit.activity
import ai.bellalin.testkit.init
import ai.bellalin.testkit.sdkConfig
import com.mbridge.msdk.out.MBridgeSDKFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MintegralSDKAdapterTest {
    private val adapter = MintegralSDKAdapter()

    @Test
    fun initHandsTheSdkTheAppIdAndKeyAndGivesTheBidToken() {
        val config = sdkConfig(activity(), mapOf("APP_ID" to "app-1", "APP_KEY" to "key-1"))
        assertEquals(listOf("onComplete null"), adapter.init(config))
        assertEquals(mapOf("appId" to "app-1", "appKey" to "key-1"), MBridgeSDKFactory.getMBridgeSDK().configuration)
        // The bid token depends only on the package name, not on the app id or key.
        assertEquals("mbridge-buyer-uid:" + config.mContext.packageName, adapter.getBidToken(config))
        assertEquals("MAL_16.1.41", adapter.getNetworkSDKVersion())
    }

    @Test
    fun failedInitReachesTheListenerAsAnError() {
        assertEquals(listOf("onComplete Init failed: the app key is empty"),
            adapter.init(sdkConfig(activity(), mapOf("APP_ID" to "app-1"))))
    }
}
