package com.alvivel.android.aoc.h5

/**
 * Told when a frame changes state; every method defaults to doing nothing.
 */
interface FrameListener {

    fun onOpen() {}

    fun onShow() {}

    fun onHide() {}

    fun onRemove() {}

    fun onReady() {}

    fun onReadyTimeout() {}
}
