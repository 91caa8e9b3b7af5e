@file:JvmName("LogD")

package logutil

import android.util.Log

/** Debug log line of the classroom screens, under the "Aoc" tag. */
fun logD(message: String?) {
    Log.d("Aoc", message ?: "null")
}
