// Stand-in for Vungle (com.vungle.warren): a banner's config, holding its size.
package com.vungle.warren;

public class BannerAdConfig {
    private AdConfig.AdSize adSize;

    public AdConfig.AdSize getAdSize() { return adSize; }
    public void setAdSize(AdConfig.AdSize size) { adSize = size; }
}
