package com.alvivel.android.aoc.model.danmu

/** A named area of the replay screen; pos is in percent of the layout. */
data class Window(
    val name: String,
    val pos: Position
)
