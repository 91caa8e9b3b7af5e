package com.alvivel.android.aoc.constant

/**
 * 定义类型
 * MULTI_CLIENT_SYNC: 多人同步模式
 * SCREEN_SHARE: 屏幕共享模式
 */
enum class CourseType {
    /**
     * Declaration order sets the ordinals; reordering changes them.
     */
    SCREEN_SHARE,
    MULTI_CLIENT_SYNC,
    UN_KNOW
}
