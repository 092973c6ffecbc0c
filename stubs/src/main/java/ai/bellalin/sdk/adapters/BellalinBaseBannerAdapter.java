// Stand-in for the host ad SDK: the banner adapter type.
package ai.bellalin.sdk.adapters;

import android.view.View;

public abstract class BellalinBaseBannerAdapter extends BellalinBaseAdapter<BellalinBannerAdapterListener> {
    public abstract View getBannerView();

    /** Whether the host counts the impression itself when it shows the banner view. */
    public boolean shouldHandleImpressionByBellalin() { return true; }
}
