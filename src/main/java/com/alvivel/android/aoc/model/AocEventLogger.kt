/*
 * Keeps the current session's identifiers, which are empty strings until setUserInfo runs, and
 * stamps them onto every tracking event it sends. All public logging methods end in sendEvent.
 * sendEvent merges the common fields, attaches the message only when it is non-empty, and uploads
 * through the Tracker, passing the negation of the SDK's lite flag.
 */
package com.alvivel.android.aoc.model

import com.alvivel.aoc.sdk.AocSDK
import tracking.Tracker

object AocEventLogger {
    private var sessionId: String = ""

    var roomId: String = ""
        private set
    private var userUuid: String = ""
    var lessonId: String = ""
        private set
    private var agoraId: String = ""
    private var studentName: String = ""

    /**
     *  包含所有通用字段
     */
    private fun addCommonFields(extended: MutableMap<String, String>): MutableMap<String, String> {
        extended["aoc_sessionId"] = sessionId
        extended["aoc_userUuid"] = userUuid
        extended["aoc_roomId"] = roomId
        extended["aoc_lessonId"] = lessonId
        extended["aoc_agoraId"] = agoraId
        extended["aoc_studentName"] = studentName
        extended["aoc_versionName"] = "3.0.0.0"
        return extended
    }

    fun logEvent(msg: String?, eventName: String = "Aoc_Log") {
        sendEvent(eventName, mutableMapOf(), msg)
    }

    fun log(msg: String?) {
        logEvent(msg)
    }

    fun logEvent(eventName: String, params: Map<String, String?>) {
        val extended = LinkedHashMap<String, String>()
        // Null values become empty strings, and LinkedHashMap keeps the caller's key order.
        params.forEach { (key, value) -> extended[key] = value ?: "" }
        sendEvent(eventName, extended, null)
    }

    fun logError(msg: String?) {
        sendEvent("Aoc_Error", mutableMapOf(), msg)
    }

    fun logEventWithParams(eventName: String, extended: Map<String, String> = emptyMap()) {
        // The map is copied because addCommonFields writes into it, and the default emptyMap
        // cannot be modified.
        sendEvent(eventName, extended.toMutableMap(), null)
    }

    fun sendEvent(
        eventName: String,
        extended: MutableMap<String, String>,
        msg: String?
    ) {
        addCommonFields(extended)
        val builder =
            Tracker.getInstance().createEvent(eventName).setParams(extended)
        if (!msg.isNullOrEmpty()) {
            builder.setMessage(msg)
        }
        builder.upload(!(AocSDK.getInstance().initParams.lite))
    }

    fun setUserInfo(
        userUUID: String,
        roomId: String,
        lessonId: String,
        agoraId: String,
        studentName: String,
        sessionId: String
    ) {
        this.userUuid = userUUID
        this.roomId = roomId
        this.lessonId = lessonId
        this.agoraId = agoraId
        this.studentName = studentName
        this.sessionId = sessionId
    }
}
