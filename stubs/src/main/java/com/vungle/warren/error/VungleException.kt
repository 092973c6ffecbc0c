// Stand-in for Vungle (com.vungle.warren.error): why an init, a load or a play failed.
package com.vungle.warren.error

class VungleException(message: String) : Exception(message)
