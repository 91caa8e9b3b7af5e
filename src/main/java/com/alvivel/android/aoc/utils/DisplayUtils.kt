package com.alvivel.android.aoc.utils

import android.content.Context
import android.content.res.Resources

object DisplayUtils {

    // dp 转为 px
    fun dpToPx(context: Context, dp: Int): Int {
        val density: Float = context.resources.displayMetrics.density
        // Adding 0.5 rounds positive results to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5, which becomes 28.
        return (dp * density + 0.5f).toInt()
    }

    /**
     * dp 转为 px with the system display density, for callers without a Context. Rounds like
     * dpToPx(Context, Int).
     */
    @JvmStatic
    fun dpToPx(dp: Float): Int {
        val density: Float = Resources.getSystem().displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    @JvmStatic
    fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

    /**
     * Same as dpToPx(Float).
     */
    @JvmStatic
    fun dp2px(dp: Float): Int = dpToPx(dp)

    @JvmStatic
    fun dp2px(dp: Int): Int = dpToPx(dp.toFloat())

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
