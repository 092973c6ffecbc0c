// Stand-in for the host ad SDK: the slot in a native layout that an adapter puts an image
// (icon, AdChoices) into.
package ai.bellalin.ads.containers

import android.content.Context
import android.widget.FrameLayout

class BellalinImageView(context: Context) : FrameLayout(context)
