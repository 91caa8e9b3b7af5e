package com.alvivel.android.aoc.agora

/** Told when the local user joins or leaves the room's video channel. */
interface RoomStateListener {

    fun onJoinRoom() {}

    fun onLeaveRoom() {}
}
