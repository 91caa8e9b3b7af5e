package com.alvivel.android.aoc.model.obj

/** The teacher of the room info. */
class CTeacher : CUser() {
    var fullName: String? = null
}
