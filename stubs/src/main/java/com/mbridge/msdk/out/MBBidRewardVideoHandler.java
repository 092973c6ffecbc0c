// Stand-in for Mintegral (com.mbridge.msdk.out): a bidding rewarded video. A load needs the placement
// id, the unit id and the bid token; showFromBid() delivers the show, the completed view and the
// close with its reward (named after the unit). Callbacks are posted to the main looper.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MBBidRewardVideoHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids;
    private boolean ready;
    public RewardVideoListener listener;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) { this.listener = listener; }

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
            listener.onAdClose(ids, new RewardInfo(true, "reward of " + ids.getUnitId(), "1"));
        });
    }

    public void clearVideoCache() { ready = false; }
}
