package com.alvivel.android.aoc.helper

/** Turns a numeric video profile into the key used in the screen-share statistics. */
object VideoProfileHelper {

    @JvmStatic
    fun profileKey(profile: Int): String {
        return "profile_$profile"
    }
}
