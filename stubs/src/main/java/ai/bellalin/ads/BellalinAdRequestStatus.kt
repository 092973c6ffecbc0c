// Stand-in for the host ad SDK: why an ad request failed.
package ai.bellalin.ads

sealed class BellalinAdRequestStatus(open val message: String?) {

    object SdkNotInitialized : BellalinAdRequestStatus("SDK is not initialized")

    sealed class AdapterAdRequestStatus(message: String?) : BellalinAdRequestStatus(message) {

        enum class KEYNAMESTATUS { INVALID_KEY, INVALID_KEY_FORMAT }

        data class InvalidAdapterConfig(val key: String, val status: KEYNAMESTATUS) :
            AdapterAdRequestStatus("$key: $status")

        data class AdapterError(val error: String?) : AdapterAdRequestStatus(error)

        class InvalidAdMarkup : AdapterAdRequestStatus("Invalid ad markup") {
            override fun toString() = "InvalidAdMarkup"
        }
    }
}
