// Stand-in for the host ad SDK: the size of the publisher's ad slot.
package ai.bellalin.ads

data class AdSize(val width: Int, val height: Int)
