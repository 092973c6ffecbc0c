// Stand-in for the host ad SDK: its log.
package ai.bellalin.common.utils

import android.util.Log

object Logger {
    fun log(level: Byte, tag: String, message: String) {
        Log.i(tag, "[$level] $message")
    }

    fun iLog(tag: String, message: String) {
        Log.i(tag, message)
    }
}
