package com.alvivel.android.aoc.agora

/** Told when the teacher's media joins or leaves the channel. */
interface AgoraUserListener {
    fun onTeacherJoin() {}
    fun onTeacherLeave() {}
}
