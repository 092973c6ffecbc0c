// Stand-in for Mintegral (com.mbridge.msdk.out): a bidding banner view, sized by its BannerSize. A
// load needs the unit id and the bid token; callbacks are posted to the main looper, and the view
// delivers its click on performClick().
package com.mbridge.msdk.out

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout

class MBBannerView(context: Context) : FrameLayout(context) {
    var listener: BannerAdListener? = null
    private var ids: MBridgeIds? = null

    init {
        setOnClickListener { listener?.onClick(ids) }
    }

    fun init(size: BannerSize, placementId: String?, unitId: String?) {
        ids = MBridgeIds(placementId, unitId)
        layoutParams = ViewGroup.LayoutParams(size.width, size.height)
    }

    /** The stand-in loads once: it never refreshes, whatever the time. */
    fun setRefreshTime(seconds: Int) {}

    fun setBannerAdListener(listener: BannerAdListener?) {
        this.listener = listener
    }

    fun loadFromBid(token: String?) {
        val missing = when {
            ids?.unitId.isNullOrEmpty() -> "unit id"
            token.isNullOrEmpty() -> "bid token"
            else -> null
        }
        Handler(Looper.getMainLooper()).post {
            if (missing != null) listener?.onLoadFailed(ids, "No fill: the $missing is empty") else listener?.onLoadSuccessed(ids)
        }
    }

    fun release() {
        listener = null
    }
}

class BannerSize(type: Int, val width: Int, val height: Int)

interface BannerAdListener {
    fun onLoadFailed(mBridgeIds: MBridgeIds?, message: String?)
    fun onLoadSuccessed(mBridgeIds: MBridgeIds?)
    fun onLogImpression(mBridgeIds: MBridgeIds?)
    fun onClick(mBridgeIds: MBridgeIds?)
    fun onLeaveApp(mBridgeIds: MBridgeIds?)
    fun showFullScreen(mBridgeIds: MBridgeIds?)
    fun closeFullScreen(mBridgeIds: MBridgeIds?)
    fun onCloseBanner(mBridgeIds: MBridgeIds?)
}
