package com.alvivel.android.aoc.agora

/**
 * Told when a student's media joins or leaves the room.
 */
interface RtcEventListener {

    fun onStudentJoin(uid: String)

    fun onStudentLeft(uid: String)
}
