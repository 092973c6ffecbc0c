// Stand-in for the host ad SDK: the interstitial adapter type.
package ai.bellalin.sdk.adapters;

public abstract class BellalinBaseInterstitialAdapter extends BellalinBaseAdapter<BellalinInterstitialAdapterListener> {
    public abstract boolean isReady();

    public abstract void show();
}
