/*
 * Formats countdown time as mm:ss from a starting length in minutes and the seconds elapsed.
 */
package com.alvivel.android.aoc.utils

import kotlin.math.abs

/**
 * @brief 经过时间转换成的字符串
 */

object TimeFormatter {
    fun format(durationMinutes: Int, elapsedSeconds: Long): String =
        formatCountdown(durationMinutes, elapsedSeconds)

    fun formatCountdown(initialSeconds: Int, elapsedSeconds: Long): String {
        return when {
            // Negative elapsed time is shown as its size, e.g. -75 gives "01:15".
            elapsedSeconds < 0 -> {
                val totalSeconds = -elapsedSeconds
                String.format("%02d:%02d", abs(totalSeconds / 60), abs(totalSeconds % 60))
            }

            elapsedSeconds == 0L -> {
                String.format("%02d:00", initialSeconds)
            }

            // initialSeconds is multiplied by 60, so it counts minutes; 5 and 301 give "00:00".
            elapsedSeconds > initialSeconds * 60 -> {
                "00:00"

            }

            else -> {
                // For example, 5 and 75 give 225 seconds, shown as "03:45".
                val totalSeconds = initialSeconds * 60 - elapsedSeconds
                String.format("%02d:%02d", abs(totalSeconds / 60), abs(totalSeconds % 60))
            }
        }
    }
}
