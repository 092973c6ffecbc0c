// Stand-in for the host ad SDK: what the host hands an SDK adapter.
package ai.bellalin.sdk.adapters;

import ai.bellalin.ads.AdSize;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

public class AdapterSdkConfiguration {
    private Context mContext;
    private JSONObject mNetworkConfig = new JSONObject();
    private Map<String, Object> hbBids;
    private AdSize mAdSize;

    public Context getMContext() { return mContext; }
    public void setMContext(Context context) { mContext = context; }

    public JSONObject getMNetworkConfig() { return mNetworkConfig; }
    public void setMNetworkConfig(JSONObject networkConfig) { mNetworkConfig = networkConfig; }

    /** The header-bidding bids the publisher's app handed the host, keyed by network. */
    public Map<String, Object> getHbBids() { return hbBids; }
    public void setHbBids(Map<String, Object> bids) { hbBids = bids; }

    /** The size of the publisher's ad slot. */
    public AdSize getMAdSize() { return mAdSize; }
    public void setMAdSize(AdSize adSize) { mAdSize = adSize; }
}
