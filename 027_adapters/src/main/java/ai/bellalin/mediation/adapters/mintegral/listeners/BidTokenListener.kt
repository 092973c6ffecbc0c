/*
 * Callback contract for bid token retrieval: onSuccess receives a token and onFail receives an
 * optional error message.
 */
package ai.bellalin.mediation.adapters.mintegral.listeners

internal interface BidTokenListener {
    fun onSuccess(token: String)
    fun onFail(error: String?)
}
