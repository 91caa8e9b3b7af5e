package com.alvivel.android.aoc.model

import android.util.Log

/** Room-level logger: writes to the system log and reports the messages as classroom events. */
object AocLogger {

    private const val TAG = "AocLogger"

    private var sdkSessionId: String = ""

    fun init(
        userUuid: String,
        roomId: String,
        lessonId: String,
        sessionId: String,
        clientId: String,
        sdkSessionId: String?
    ) {
        this.sdkSessionId = sdkSessionId ?: ""
        AocEventLogger.setUserInfo(userUuid, roomId, lessonId, clientId, "", sessionId)
        log("init logger sdkSession:${this.sdkSessionId}")
    }

    fun log(msg: String?) {
        Log.i(TAG, msg ?: "null")
        AocEventLogger.logEvent(msg)
    }

    fun track(eventName: String, params: Map<String, Any?>) {
        val extended = LinkedHashMap<String, String>()
        for ((key, value) in params) {
            extended[key] = value?.toString() ?: ""
        }
        Log.i(TAG, "$eventName $extended")
        AocEventLogger.logEventWithParams(eventName, extended)
    }

    /** Reports the message as an event whose activity is the given name. */
    fun record(msg: String?, activity: String) {
        Log.i(TAG, "$activity: $msg")
        AocEventLogger.sendEvent("Aoc", mutableMapOf("aoc_activity" to activity), msg)
    }
}
