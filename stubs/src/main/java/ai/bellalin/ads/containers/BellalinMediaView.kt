// Stand-in for the host ad SDK: the slot in a native layout that an adapter puts the network's
// media view into.
package ai.bellalin.ads.containers

import android.content.Context
import android.widget.FrameLayout

class BellalinMediaView(context: Context) : FrameLayout(context)
