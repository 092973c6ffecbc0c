// Stand-in for the host ad SDK: what the host hands an ad adapter's load.
package ai.bellalin.sdk.adapters;

import org.json.JSONObject;

public class AdapterAdConfiguration extends AdapterSdkConfiguration {
    private JSONObject mLineItemConfig = new JSONObject();
    private Object mAdMarkup;

    public JSONObject getMLineItemConfig() { return mLineItemConfig; }
    public void setMLineItemConfig(JSONObject lineItemConfig) { mLineItemConfig = lineItemConfig; }

    public Object getMAdMarkup() { return mAdMarkup; }
    public void setMAdMarkup(Object adMarkup) { mAdMarkup = adMarkup; }
}
