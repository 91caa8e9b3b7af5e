package com.alvivel.android.aoc.model.obj

/** The five results fetched together to build a lesson room. */
data class RoomAggregation<A, B, C, D, E>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val five: E
)
