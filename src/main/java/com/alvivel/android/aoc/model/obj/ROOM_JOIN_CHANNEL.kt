package com.alvivel.android.aoc.model.obj

import java.util.Date

/** The user joined the room's channel, at the given moment. */
data class ROOM_JOIN_CHANNEL(
    val value: Date = Date()
) : CActivity()
