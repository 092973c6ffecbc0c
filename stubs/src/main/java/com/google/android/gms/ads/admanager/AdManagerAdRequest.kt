// Stand-in for Google Mobile Ads (com.google.android.gms.ads.admanager): an Ad Manager ad request,
// naming the agent that sends it.
package com.google.android.gms.ads.admanager

import com.google.android.gms.ads.AdRequest

class AdManagerAdRequest(val requestAgent: String?) : AdRequest() {
    class Builder {
        private var requestAgent: String? = null

        fun setRequestAgent(requestAgent: String) = apply { this.requestAgent = requestAgent }

        fun build() = AdManagerAdRequest(requestAgent)
    }
}
