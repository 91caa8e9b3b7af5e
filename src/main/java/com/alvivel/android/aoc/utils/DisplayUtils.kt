package com.alvivel.android.aoc.utils

import android.content.Context

object DisplayUtils {

    // dp 转为 px
    fun dpToPx(context: Context, dp: Int): Int {
        val density: Float = context.resources.displayMetrics.density
        // Adding 0.5 rounds positive results to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5, which becomes 28.
        return (dp * density + 0.5f).toInt()
    }

    /**
     * 根据屏幕的宽高比，计算采用跟随高度缩放还是跟随宽度缩放(compute fixed-height or fixed-width scaling based on the height&width of screen)
     */
    fun computeScale(screenWidth: Int, screenHeight: Int): Float {
        val height = screenHeight.toFloat()
        val width = screenWidth.toFloat()
        // For 1920x1080 the first branch applies (1790.3 <= 1920) and gives about 0.784.
        return if (1.6576576f * height <= width) {
            // 跟随容器高度进行缩放
            (height * 1.009009f + width) / (screenWidth * 2)
        } else {
            // 跟随容器宽度进行缩放
            1 - height * 0.3243243f / width

        }
    }
}
