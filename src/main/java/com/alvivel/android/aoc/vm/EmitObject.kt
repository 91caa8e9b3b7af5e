package com.alvivel.android.aoc.vm

import org.json.JSONObject

/** Builds the JSON command objects the client broadcasts in the room over the signaling socket. */
object EmitObject {

    @JvmStatic
    fun toJson(commandName: String, roomId: String, payload: JSONObject): JSONObject {
        return JSONObject()
            .put("commandName", commandName)
            .put("commandVersion", 1)
            .put("roomId", roomId)
            .put("source", "Aoc-Android")
            .put("commandPayload", payload)
    }

    @JvmStatic
    fun generateMVPayload(action: String, value: String, participantId: String): JSONObject {
        return JSONObject()
            .put("action", action)
            .put("value", value)
            .put("participantId", participantId)
    }
}
