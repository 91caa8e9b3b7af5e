package com.alvivel.android.aoc.model.danmu

/** A rectangle as fractions of the container: left and top margins, width and height. */
data class Position(
    val left: Float,
    val top: Float,
    val width: Float,
    val height: Float
)
