// Stand-in for Mintegral (com.mbridge.msdk.out): what the bidding interstitial and rewarded video
// handlers share. A load needs the placement id, the unit id and the bid token; showFromBid()
// delivers the show, the completed view and the close. Callbacks are posted to the main looper.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class BidVideoHandler<L extends VideoListener> {
    private final Handler main = new Handler(Looper.getMainLooper());
    protected final MBridgeIds ids;
    private boolean ready;
    public L listener;

    protected BidVideoHandler(String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    /** The reward the close carries. */
    protected RewardInfo reward() { return null; }

    public boolean isBidReady() { return ready; }

    public void loadFromBid(String token) {
        String missing = TextUtils.isEmpty(ids.getPlacementId()) ? "placement id"
            : TextUtils.isEmpty(ids.getUnitId()) ? "unit id" : TextUtils.isEmpty(token) ? "bid token" : null;
        main.post(() -> {
            if (missing != null) {
                listener.onVideoLoadFail(ids, "No fill: the " + missing + " is empty");
            } else {
                ready = true;
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            }
        });
    }

    public void showFromBid() {
        if (!ready) {
            main.post(() -> listener.onShowFail(ids, "No ad is ready"));
            return;
        }
        ready = false;
        main.post(() -> {
            listener.onAdShow(ids);
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, reward());
        });
    }

    public void clearVideoCache() { ready = false; }
}
