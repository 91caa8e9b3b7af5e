package com.alvivel.android.aoc.model.danmu

/** A state change of one window at a replay time: star count, answering, mute, or a clear action. */
data class Status(
    val time: Float,
    var star: Int?,
    var answer: Boolean?,
    var mute: Boolean?,
    val action: String?,
    val window: String
)
