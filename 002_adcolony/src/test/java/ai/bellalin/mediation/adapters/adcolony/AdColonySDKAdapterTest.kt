/*
 * Checks AdColonySDKAdapter.init against three configurations. An activity with APP_ID completes
 * without error, and its bid token joins a prefix, the package name and the app id with colons.
 * With no APP_ID, init reports that the SDK is not initialized. A context whose application
 * context is not an Application gives the improper-context message.
 */
package ai.bellalin.mediation.adapters.adcolony

import ai.bellalin.testkit.activity
import ai.bellalin.testkit.init
import ai.bellalin.testkit.sdkConfig
import android.content.Context
import android.content.ContextWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdColonySDKAdapterTest {
    private val adapter = AdColonySDKAdapter()
    private val appId = mapOf("APP_ID" to "app-1")

    @Test
    fun initConfiguresAdColonyAndGivesTheBidTokenOfTheApp() {
        val config = sdkConfig(activity(), appId)
        assertEquals(listOf("onComplete null"), adapter.init(config))
        assertEquals("adcolony-signals:" + config.mContext.packageName + ":app-1", adapter.getBidToken(config))
        assertEquals("4.8.0" to "4.8.0.0-beta5", adapter.getNetworkSDKVersion() to adapter.getAdapterVersion())
    }

    @Test
    fun emptyAppIdOrNoApplicationGivesTheError() {
        // Returning the wrapper itself from getApplicationContext makes the application context a
        // plain ContextWrapper, while everything else still comes from the activity.
        val noApplication = object : ContextWrapper(activity()) {
            override fun getApplicationContext(): Context = this
        }
        assertEquals(listOf("onComplete AdColony SDK is not Initialized"), adapter.init(sdkConfig(activity())))
        assertEquals(listOf("onComplete The context passed is not proper"), adapter.init(sdkConfig(noApplication, appId)))
    }
}
