package com.alvivel.android.aoc.model.obj

/** A student of the room info. */
class CStudent : CUser() {
    var chineseName: String? = null
    var englishName: String? = null
}
