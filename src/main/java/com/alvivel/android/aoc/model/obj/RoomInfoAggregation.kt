package com.alvivel.android.aoc.model.obj

/** The three results fetched together to build a room from its room info. */
data class RoomInfoAggregation<A, B, C>(
    val first: A,
    val second: B,
    val third: C
)
