package com.alvivel.android.aoc.model.obj

/** A play-state event of the MV player: action 1 is start, 2 is stop; value is the video url. */
data class Event(val action: Int, val value: String)
