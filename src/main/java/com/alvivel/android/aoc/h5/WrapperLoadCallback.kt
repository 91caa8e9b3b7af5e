package com.alvivel.android.aoc.h5

/** Result of loading the H5 wrapper page: loaded, or timed out (showError asks the host to tell the user). */
interface WrapperLoadCallback {

    fun onLoaded()

    fun onTimeout(showError: Boolean)
}
