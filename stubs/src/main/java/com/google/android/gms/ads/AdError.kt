// Stand-in for Google Mobile Ads (com.google.android.gms.ads): why a load or a show failed.
package com.google.android.gms.ads

/**
 * Only a message here; Google's AdError also carries a code and a domain.
 */
open class AdError(val message: String)

class LoadAdError(message: String) : AdError(message)
