package com.alvivel.android.aoc.agora

/** Told when the teacher joins or leaves the room's video channel. */
interface TeacherStateListener {

    fun onTeacherJoined() {}

    fun onTeacherOffline() {}
}
