/*
 * Compares two banner adapters: UnityBannerAdapter from this package and the one from the unity
 * package, imported as UnityPackageBannerAdapter. A shared helper loads each one, clicks its
 * BannerView and fires the listener's left-application callback. Both adapters must reject a
 * missing placement, a zero height and an application context. An SDK load failure reaches the
 * host as AdapterError. For the package adapter, a failure followed by idle yields only that
 * failure.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.ads.AdSize
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseBannerAdapter
import ai.bellalin.testkit.Recorder
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.idle
import ai.bellalin.testkit.loadWith
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ai.bellalin.mediation.adapters.unity.UnityBannerAdapter as UnityPackageBannerAdapter

@RunWith(RobolectricTestRunner::class)
class UnityBannerAdapterTest {
    private val placement = mapOf("PLACEMENT_ID" to "plc-1")
    private val size = AdSize(320, 50)

    /**
     * Returns the host's events after a load, a click and leaving the app; it relies on the load
     * having set the view's listener.
     */
    private fun loadClickAndLeave(adapter: BellalinBaseBannerAdapter): List<String> {
        val host = adapter.loadWith(adConfig(activity(), placement, size = size))
        val view = adapter.getBannerView() as BannerView
        view.performClick()
        view.listener!!.onBannerLeftApplication(view)
        return host.events
    }

    @Test
    fun loadGivesTheBannerViewWhichReportsClickAndLeavingTheApp() {
        // This package's adapter reports onAdImpression right after the load, before the click.
        assertEquals(listOf("onLoadSuccess", "onAdImpression", "onAdClicked", "onAdUserLeftApplication"),
            loadClickAndLeave(UnityBannerAdapter()))
        // The package adapter reports no impression during the load or the click.
        assertEquals(listOf("onLoadSuccess", "onAdClicked", "onAdUserLeftApplication"),
            loadClickAndLeave(UnityPackageBannerAdapter()))
    }

    @Test
    fun rejectedAndFailedLoadsReportTheirStatus() {
        listOf(UnityBannerAdapter(), UnityPackageBannerAdapter()).forEach { adapter ->
            fun failure(config: AdapterAdConfiguration) = adapter.loadWith(config).events.single()
            assertEquals("onLoadFailed InvalidAdapterConfig(key=PLACEMENT_ID, status=INVALID_KEY)",
                failure(adConfig(activity(), size = size)))
            assertEquals("onLoadFailed InvalidAdapterConfig(key=Banner Size, status=INVALID_KEY)",
                failure(adConfig(activity(), placement, size = AdSize(320, 0))))
            // An application context fails on Activity Context, so both adapters need an activity.
            assertEquals("onLoadFailed InvalidAdapterConfig(key=Activity Context, status=INVALID_KEY)",
                failure(adConfig(RuntimeEnvironment.getApplication(), placement, size = size)))
        }
        val flat = UnityBannerAdapter()
        val flatHost = flat.loadWith(adConfig(activity(), placement, size = size))
        val flatView = flat.getBannerView() as BannerView
        // The events from the earlier load stay in the list, so only the last one is checked.
        flatView.listener!!.onBannerFailedToLoad(flatView, BannerErrorInfo("No fill"))
        assertEquals("onLoadFailed AdapterError(error=No fill)", flatHost.events.last())
        // The SDK's failure comes before its success: only the first result reaches the host.
        val adapter = UnityPackageBannerAdapter()
        val host = Recorder()
        // Calls load directly with a Recorder host, and the failure below is fired before idle()
        // runs.
        adapter.load(adConfig(activity(), placement, size = size), host)
        val view = adapter.getBannerView() as BannerView
        view.listener!!.onBannerFailedToLoad(view, BannerErrorInfo("No fill"))
        // idle() runs pending work after the failure, so a later success would show up in the
        // events if the adapter forwarded it.
        idle()
        assertEquals(listOf("onLoadFailed AdapterError(error=No fill)"), host.events)
    }
}
