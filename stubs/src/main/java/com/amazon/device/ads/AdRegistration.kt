// Stand-in for APS (com.amazon.device.ads): the SDK's entry point, here only its version.
package com.amazon.device.ads

object AdRegistration {
    fun getVersion() = "9.7.0"
}
