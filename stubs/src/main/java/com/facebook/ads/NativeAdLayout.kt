// Stand-in for Audience Network (com.facebook.ads): the layout a native ad is registered in.
package com.facebook.ads

import android.content.Context
import android.widget.FrameLayout

class NativeAdLayout(context: Context) : FrameLayout(context)
