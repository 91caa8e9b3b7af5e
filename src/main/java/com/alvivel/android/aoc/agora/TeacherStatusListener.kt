package com.alvivel.android.aoc.agora

/** Told when the teacher enters or leaves the classroom. */
interface TeacherStatusListener {
    fun onTeacherJoined() {}
    fun onTeacherLeft() {}
}
