// Stand-in for Vungle (com.vungle.warren): the callbacks of init, of a load and of a play.
package com.vungle.warren

import com.vungle.warren.error.VungleException

interface InitCallback {
    fun onSuccess()
    fun onError(exception: VungleException?)
    fun onAutoCacheAdAvailable(placementId: String?)
}

interface LoadAdCallback {
    fun onAdLoad(placementId: String?)
    fun onError(placementId: String?, exception: VungleException?)
}

interface PlayAdCallback {
    fun creativeId(creativeId: String?)
    fun onAdStart(placementId: String?)
    fun onAdEnd(placementId: String?, completed: Boolean, isCTAClicked: Boolean)
    fun onAdEnd(placementId: String?)
    fun onAdClick(placementId: String?)
    fun onAdRewarded(placementId: String?)
    fun onAdLeftApplication(placementId: String?)
    fun onError(placementId: String?, exception: VungleException?)
    fun onAdViewed(placementId: String?)
}
