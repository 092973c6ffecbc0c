/*
 * Tests the GAM native adapter against the testkit NativeLayout. render() must fill five texts,
 * including a "4.5" rating. It must also place the publisher layout inside a NativeAdView at the
 * front of the container and put a MediaView into the media slot. recycle() must restore the
 * layout as the container's first child and leave the media and icon slots empty. A missing unit
 * or a non-activity context is rejected, and a blank id fails the load so that render() reports
 * onAdDisplayFailed.
 */
package ai.bellalin.mediation.adapters.gam

import ai.bellalin.testkit.NativeLayout
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.loadWith
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GAMNativeAdapterTest {
    private val adapter = GAMNativeAdapter()
    private val unit = mapOf("AD_UNIT_ID" to "unit-1")

    @Test
    fun renderFillsTheLayoutInsideTheAdViewAndRecyclePutsItBack() {
        val context = activity()
        val host = adapter.loadWith(adConfig(context, unit))
        val native = NativeLayout(context)
        adapter.render(native.container)
        // Headline, body and advertiser are derived from "unit-1", and the rating is rendered as
        // the text "4.5".
        assertEquals(mapOf("title" to "Headline of unit-1", "description" to "Body of unit-1", "cta" to "Install",
            "sponsored" to "Advertiser of unit-1", "rating" to "4.5"), native.texts())
        // The publisher layout must be the first child of a NativeAdView, which itself sits first
        // in the container.
        assertSame(native.layout, (native.container.getChildAt(0) as NativeAdView).getChildAt(0))
        assertTrue(native.media.getChildAt(0) is MediaView)
        // A click on the call-to-action view must reach the host as onAdClicked.
        native.cta.performClick()
        adapter.recycle(native.container)
        assertSame(native.layout, native.container.getChildAt(0))
        // The sum is zero only if both the media slot and the icon slot were emptied by recycle().
        assertEquals(0, native.media.childCount + native.icon.childCount)
        assertEquals(listOf("onLoadSuccess", "onAdClicked"), host.events)
    }

    @Test
    fun rejectedAndFailedLoadsAndRenderWithoutAnAdFail() {
        val context = activity()
        assertEquals("onLoadFailed InvalidAdapterConfig(key=AdUnit Id, status=INVALID_KEY)", adapter.loadWith(adConfig(context)).events.single())
        assertEquals("onLoadFailed InvalidAdapterConfig(key=Activity Context, status=INVALID_KEY)",
            adapter.loadWith(adConfig(RuntimeEnvironment.getApplication(), unit)).events.single())
        // A blank unit id fails the load. render() with no loaded ad must report onAdDisplayFailed
        // without throwing.
        val host = adapter.loadWith(adConfig(context, mapOf("AD_UNIT_ID" to " ")))
        adapter.render(NativeLayout(context).container)
        assertEquals(listOf("onLoadFailed AdapterError(error=Invalid request: the ad unit id is blank)", "onAdDisplayFailed"), host.events)
    }
}
