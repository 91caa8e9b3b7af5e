@file:JvmName("LogE")

package logutil

import android.util.Log

/** Error log line of the classroom screens, under the "Aoc" tag. */
fun logE(message: String?, throwable: Throwable? = null) {
    Log.e("Aoc", message ?: "null", throwable)
}
