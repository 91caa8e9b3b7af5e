/*
 * Serializable room meta holding the schedule, rest timing, courseware unit and participant list.
 * The rest start defaults to 1500 seconds, and elapsed time is kept as a string.
 */
package com.alvivel.android.aoc.model.obj

import java.io.Serializable

/** The room meta: timing, courseware and participants. */
class Room : Serializable {
    var uuid: String = ""
    var scheduledDuration: Int = 0
    var elapsedTime: String = ""
    var restStartSeconds: Long = 1500L
    var restTimeSeconds: Long = 0L
    var courseWareUnitUUID: String? = null
    var courseWareSubtype: String? = null
    var participants: List<Participants>? = null
}
