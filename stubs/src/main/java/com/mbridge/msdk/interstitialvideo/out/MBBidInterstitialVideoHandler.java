// Stand-in for Mintegral (com.mbridge.msdk.interstitialvideo.out): a bidding interstitial video.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.BidVideoHandler;

public class MBBidInterstitialVideoHandler extends BidVideoHandler<InterstitialVideoListener> {
    /**
     * The context is dropped here; the SDK builds the handler with it.
     */
    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) { this.listener = listener; }
}
