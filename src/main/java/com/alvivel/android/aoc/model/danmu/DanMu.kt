package com.alvivel.android.aoc.model.danmu

/** One timed item shown in a window during replay: a text, a star drawing or a star animation, or a clear action. */
data class DanMu(
    val time: Float,
    val window: String,
    val action: String? = null,
    val draw: String? = null,
    val animation: String? = null,
    val text: String? = null,
    val duration: Float? = null
)
