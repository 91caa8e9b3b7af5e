package com.alvivel.android.aoc.model.obj

/** Files of one instruction effect: the animation, its sound and its playback animation. */
data class InstructionData(
    val src: String? = null,
    val audio: String? = null,
    val playbackSrc: String? = null
)
