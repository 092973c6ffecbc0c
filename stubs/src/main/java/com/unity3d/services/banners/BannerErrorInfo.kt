// Stand-in for Unity Ads (com.unity3d.services.banners): why a banner failed to load.
package com.unity3d.services.banners

class BannerErrorInfo(val errorMessage: String?)
