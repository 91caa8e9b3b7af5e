/*
 * Formats dates as ISO 8601 text in UTC with milliseconds, using a new formatter for each call.
 */
package app.json

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Date.toIso8601String() = iso8601DateFormat2().format(this)

fun iso8601DateFormat2() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US).apply {
    timeZone = TimeZone.getTimeZone("UTC")
}
