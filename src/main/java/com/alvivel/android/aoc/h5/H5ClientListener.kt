package com.alvivel.android.aoc.h5

/**
 * Result of starting the H5 client: ready, or failed/timed out (isVisible tells whether a frame was
 * waiting to be shown).
 */
interface H5ClientListener {

    fun onInitSuccess()

    fun onInitFailed(isVisible: Boolean)
}
