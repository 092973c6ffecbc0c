/*
 * Messages wrapped in Error and handed to the initialization listener on failure.
 */
package ai.bellalin.mediation.adapters.adcolony.utils

const val SDK_NOT_INITIALIZED = "AdColony SDK is not Initialized"
const val SDK_NOT_ADDED = "AdColony SDK has not been added"
const val WRONG_CONTEXT = "The context passed is not proper"
