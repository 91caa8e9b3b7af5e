/*
 * Error callback that logs a failed user state post at error level, with the supplied handler
 * passed as the log's first argument.
 */
package com.alvivel.android.aoc.activity

import logging.LogUtil

class OnJoinRoomErrorHandler(private val handler: RoomActivity.EngineEventHandler) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        LogUtil.error(handler, "post user state fail", it)
    }
}
