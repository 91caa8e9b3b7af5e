package com.alvivel.android.aoc.agora

/** Told when the local user's media channel connects or drops. */
interface AgoraEventListener {
    fun onAttached() {}
    fun onAttachedLost() {}
    fun onRoomJoined() {}
    fun onRoomLeft() {}
}
