// Stand-in for Google Mobile Ads (com.google.android.gms.ads): a native ad's media, with its video controller.
package com.google.android.gms.ads

class MediaContent {
    val videoController = VideoController()
}
