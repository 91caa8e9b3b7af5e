package com.alvivel.android.aoc.socket.model

/** A student's place on the wall, as percentages of the wall's width and height. */
data class Position(
    val x: Float = 0f,
    val y: Float = 0f,
    val width: Float = 0f,
    val height: Float = 0f
)
