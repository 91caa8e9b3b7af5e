package com.alvivel.android.aoc.utils

/** Layout arithmetic of the room screen. */
object LayoutHelper {

    private const val COURSEWARE_ASPECT = 4f / 3f

    /**
     * The fraction of the screen width the 4:3 courseware area takes when it fills the given
     * height; at most 1.
     */
    @JvmStatic
    fun guidePercent(width: Int, height: Int): Float {
        if (width <= 0 || height <= 0) {
            return 1f
        }
        return minOf(1f, height * COURSEWARE_ASPECT / width)
    }
}
