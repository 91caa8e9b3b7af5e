package com.alvivel.android.aoc.model.obj

import java.io.Serializable

/** A user of the room info (teacher or student). */
open class CUser : Serializable {
    var uuid: String = ""

    @JvmField
    var videoProfile: Int? = null

    fun setVideoProfile(profile: Int) {
        videoProfile = profile
    }
}
