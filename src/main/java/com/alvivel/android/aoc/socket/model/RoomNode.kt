package com.alvivel.android.aoc.socket.model

import com.google.gson.i_2

/**
 * As a data class, equality and hashCode compare all six fields.
 */
data class RoomNode(
    val roomId: String,
    val action: String,
    val key: String,
    val nodes: List<i_2>,
    val version: String,
    val value: String
)
