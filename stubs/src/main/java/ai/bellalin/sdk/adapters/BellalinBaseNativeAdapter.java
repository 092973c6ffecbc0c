// Stand-in for the host ad SDK: the native adapter type.
package ai.bellalin.sdk.adapters;

import ai.bellalin.ads.containers.BellalinNativeAdContainer;

public abstract class BellalinBaseNativeAdapter extends BellalinBaseAdapter<BellalinNativeAdapterListener> {
    public abstract void render(BellalinNativeAdContainer nativeAdContainer);

    public abstract void recycle(BellalinNativeAdContainer nativeAdContainer);
}
