/*
 * Success callback for a post that returns a ResponseBody. invoke forwards to onPostSuccess, which
 * only logs an info line with the handler as its first argument and does not read the body.
 */
package com.alvivel.android.aoc.activity

import logging.LogUtil
import okhttp3.ResponseBody

class OnJoinRoomPostHandler(private val handler: RoomActivity.EngineEventHandler) : Function1<ResponseBody, Unit> {
    fun onPostSuccess(responseBody: ResponseBody) {
        LogUtil.info(handler,"post success")
    }

    override fun invoke(responseBody: ResponseBody) {
        onPostSuccess(responseBody)
    }
}
