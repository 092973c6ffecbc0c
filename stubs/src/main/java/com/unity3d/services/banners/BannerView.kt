// Stand-in for Unity Ads (com.unity3d.services.banners): a banner view of the slot's size. load()
// succeeds when the placement id is non-empty, posted to the main looper; the click comes on
// performClick().
package com.unity3d.services.banners

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

class BannerView(activity: Activity, private val placementId: String?, size: UnityBannerSize) : FrameLayout(activity) {
    var listener: IListener? = null

    init {
        minimumWidth = size.width
        minimumHeight = size.height
        setOnClickListener { listener?.onBannerClick(this) }
    }

    fun load() {
        Handler(Looper.getMainLooper()).post {
            if (placementId.isNullOrEmpty()) listener?.onBannerFailedToLoad(this, BannerErrorInfo("No fill: the placement id is empty"))
            else listener?.onBannerLoaded(this)
        }
    }

    fun destroy() {
        listener = null
    }

    interface IListener {
        fun onBannerLoaded(banner: BannerView?)
        fun onBannerClick(banner: BannerView?)
        fun onBannerFailedToLoad(banner: BannerView?, errorInfo: BannerErrorInfo?)
        fun onBannerLeftApplication(banner: BannerView?)
    }
}
