// Stand-in for Unity Ads (com.unity3d.services.banners): a banner's size.
package com.unity3d.services.banners

class UnityBannerSize(val width: Int, val height: Int)
