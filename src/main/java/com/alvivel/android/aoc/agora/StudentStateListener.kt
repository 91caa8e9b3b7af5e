package com.alvivel.android.aoc.agora

/** Told when a student (by session id) joins or leaves the room's video channel. */
interface StudentStateListener {

    fun onStudentJoined(uid: String) {}

    fun onStudentOffline(uid: String) {}
}
