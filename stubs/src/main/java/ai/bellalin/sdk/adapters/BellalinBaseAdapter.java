// Stand-in for the host ad SDK: what every ad adapter the host loads by class name shares.
package ai.bellalin.sdk.adapters;

public abstract class BellalinBaseAdapter<L> {
    private L adapterListener;

    public L getAdapterListener() { return adapterListener; }
    public void setAdapterListener(L listener) { adapterListener = listener; }

    public abstract void load(AdapterAdConfiguration adapterConfig, L listener);

    /** The host drops the ad: no callback reaches it afterwards. */
    public void invalidate() { adapterListener = null; }
}
