/*
 * Records, per ad format, whether a class named by its string can be loaded. Each load call
 * overwrites its flag with the result of that lookup, and a flag stays false until its load runs.
 */
package ai.bellalin.mediation.adapters.mintegral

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

    private fun isDependencyAdded(dependency: String): Boolean {
        return try {
            // Any Exception from the lookup yields false.
            Class.forName(dependency)
            true
        } catch (e: Exception) {
            false
        }
    }

}
