// Stand-in for Google Mobile Ads (com.google.android.gms.ads.admanager): an Ad Manager banner view.
package com.google.android.gms.ads.admanager

import android.content.Context
import com.google.android.gms.ads.AdView

class AdManagerAdView(context: Context) : AdView(context)
