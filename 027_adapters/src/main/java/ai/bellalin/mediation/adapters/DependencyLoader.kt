/*
 * Records, for each ad format, whether a named class can be loaded at runtime. Each load call
 * overwrites one public flag with the result of a reflective lookup, so the flags stay false until
 * their loader runs.
 */
package ai.bellalin.mediation.adapters

object DependencyLoader {

    var isBidAdded = false
    var isBannerAdded = false
    var isInterstitialAdded = false
    var isRewardedAdded = false

    internal fun loadBid(dependency: String) {
        isBidAdded = isDependencyAdded(dependency)
    }

    internal fun loadBanner(dependency: String) {
        isBannerAdded = isDependencyAdded(dependency)
    }

    internal fun loadInterstitial(dependency: String) {
        isInterstitialAdded = isDependencyAdded(dependency)
    }

    internal fun loadRewarded(dependency: String) {
        isRewardedAdded = isDependencyAdded(dependency)
    }

    /**
     * A ClassNotFoundException, or any other Exception, yields false. When the class is found,
     * Class.forName also initializes it.
     */
    private fun isDependencyAdded(dependency: String): Boolean {
        return try {
            Class.forName(dependency)
            true
        } catch (e: Exception) {
            false
        }
    }
}
