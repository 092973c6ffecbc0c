// Stand-in for Mintegral (com.mbridge.msdk.out): a bidding rewarded video; its close carries a
// reward named after the unit.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends BidVideoHandler<RewardVideoListener> {
    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) { this.listener = listener; }

    @Override
    protected RewardInfo reward() { return new RewardInfo(true, "reward of " + ids.getUnitId(), "1"); }
}
