// Stand-in for Google Mobile Ads (com.google.android.gms.ads): a banner's size.
package com.google.android.gms.ads

class AdSize(val width: Int, val height: Int)
