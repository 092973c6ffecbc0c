// Stand-in for Vungle (com.vungle.warren): an ad's play config, and the banner sizes.
package com.vungle.warren

class AdConfig {
    enum class AdSize(val width: Int, val height: Int) {
        BANNER(320, 50), BANNER_SHORT(300, 50), BANNER_LEADERBOARD(728, 90), VUNGLE_MREC(300, 250)
    }
}
