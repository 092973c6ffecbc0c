// Stand-in for AppLovin (com.applovin.sdk): the ad sizes, in dp; an interstitial fills the screen.
package com.applovin.sdk

enum class AppLovinAdSize(val width: Int, val height: Int) {
    BANNER(320, 50),
    LEADER(728, 90),
    MREC(300, 250),
    INTERSTITIAL(-1, -1),
}
