// Stand-in for the host ad SDK: the rewarded adapter type.
package ai.bellalin.sdk.adapters;

public abstract class BellalinBaseRewardedAdapter extends BellalinBaseAdapter<BellalinRewardedAdapterListener> {
    public abstract boolean isReady();

    public abstract void show();
}
