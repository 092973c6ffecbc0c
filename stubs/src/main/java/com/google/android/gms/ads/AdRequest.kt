// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad request.
package com.google.android.gms.ads

open class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}
