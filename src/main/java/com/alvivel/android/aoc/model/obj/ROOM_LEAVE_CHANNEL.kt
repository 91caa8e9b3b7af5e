package com.alvivel.android.aoc.model.obj

import java.util.Date

/** The user left the room's channel, at the given moment. */
data class ROOM_LEAVE_CHANNEL(
    val value: Date = Date()
) : CActivity()
