package com.alvivel.android.aoc.model.obj

/** The MV url lists of a room, by lesson phase, as returned by the room MV endpoint. */
data class MVUrl(
    val beforeUrlList: List<String>? = null,
    val inUrlList: List<String>? = null,
    val afterUrlList: List<String>? = null
)
