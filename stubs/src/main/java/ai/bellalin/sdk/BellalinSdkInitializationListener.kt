// Stand-in for the host ad SDK: the listener an SDK adapter reports its initialisation to.
package ai.bellalin.sdk

interface BellalinSdkInitializationListener {
    /** A null error means the network SDK is initialised. */
    fun onComplete(error: Error?)
}
