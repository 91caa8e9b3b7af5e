/*
 * Keeps one socket.io connection to the "/aoc" namespace for a single classroom room and turns
 * what the server sends into calls on a RoomSocketEventHandler. getInstance builds the only
 * instance, and initSocket sets options, registers every listener and then connects. When the
 * "connect" event fires, joinRoom is emitted, and its ack triggers getRoomAttributes, whose ack
 * replays the stored room state (host, avatar, share type, wall). After that, broadcasts, room
 * node updates and join and leave events are parsed as they arrive, and most handler calls are
 * posted through AppExecutor. destroy leaves the room, drops the connection and listeners, and
 * clears the singleton.
 */
package com.alvivel.android.aoc.socket

import com.alvivel.android.aoc.constant.CourseType
import com.alvivel.android.aoc.model.API
import com.alvivel.android.aoc.model.AocEventLogger
import com.alvivel.android.aoc.model.RetrofitManager
import com.alvivel.android.aoc.socket.model.Position
import com.alvivel.android.aoc.socket.model.RoomNode
import com.alvivel.android.aoc.vm.AnswerPayload
import com.alvivel.android.aoc.vm.AocDataCollectionPayload
import com.alvivel.android.aoc.vm.CourseWareShareType
import com.alvivel.android.aoc.vm.EventPayload
import com.alvivel.android.aoc.vm.HostChangedPayload
import com.alvivel.android.aoc.vm.InstructionPayload
import com.alvivel.android.aoc.vm.MutePayload
import com.alvivel.android.aoc.vm.RewardPayload
import com.alvivel.android.aoc.vm.StarPayload
import com.alvivel.android.aoc.vm.TeacherAvatarChange
import com.alvivel.android.aoc.vm.UserDetailPayload
import com.google.gson.Gson
import com.google.gson.JsonParser
import executor.AppExecutor
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import logging.LogUtil
import org.json.JSONObject

/**
 * The constructor is private, so an instance can only be obtained through getInstance, which also
 * initialises the socket.
 */
class AocRoomSocket private constructor() {

    /**
     * When no handler is set, every safe-call below drops its event silently, so events that
     * arrive before setRoomSocketEventHandler are lost.
     */
    internal var eventHandler: RoomSocketEventHandler? = null
        private set

    /**
     * Assigned in initSocket; if socket creation throws there, it stays uninitialised, and destroy
     * relies on its catch block for that case.
     */
    private lateinit var socket: Socket

    /**
     * Set in initSocket after the listeners are registered but before connect, so the connect
     * callback always finds it assigned.
     */
    private lateinit var roomId: String

    /**
     * Runs every time the "connect" event fires, so the room is joined again on each successful
     * connection, not only the first.
     */
    private val connect = { _: Array<Any>? ->
        eventHandler?.onConnect()
        this.joinRoom(roomId, joinRoomCallback)
    }

    /**
     * The ack body of joinRoom is ignored; its arrival alone triggers the attribute fetch.
     */
    private val joinRoomCallback = { _: String ->
        getRoomAttributes(roomId, getRoomAttributesCallback)
    }

    /**
     * Expects {"roomAttributes":[{"key":..,"value":..}]}, where each value is a string that for
     * some keys is itself JSON text. Parsing the envelope happens on the socket thread, while the
     * per-key work is posted to AppExecutor; a missing array yields null and nothing is
     * dispatched.
     */
    private val getRoomAttributesCallback: (String) -> Unit = { message: String ->
        logEvent(s = "getRoomAttributes:$message")
        val json = JsonParser.parseString(message)
        val roomAttributes = json.asJsonObject.getAsJsonArray("roomAttributes")
        AppExecutor.execute {
            roomAttributes?.forEach {
                val jsonObject = it.asJsonObject
                val key = jsonObject.get("key").asString
                val value = jsonObject.get("value").asString
                // Keys not listed here are ignored. The "ShangQiang" value is handed to
                // parserWallJsonString.
                when (key) {
                    "hostChanged" -> eventHandler?.onHostChanged(value)
                    "teacherAvatarChange" -> {
                        val realValue = JsonParser.parseString(value).asJsonObject
                        // If "isExpand" is absent, no avatar callback is made at all.
                        if (realValue.has("isExpand")) {
                            val state = realValue.get("isExpand").asBoolean
                            eventHandler?.onTeacherAvatarChange(state)
                        }
                    }
                    "coursewareShareType" -> {
                        val realValue = JsonParser.parseString(value).asJsonObject
                        if (realValue.has("shareType")) {
                            val state = realValue.get("shareType").asInt
                            eventHandler?.let {
                                // The share type maps 1 to SCREEN_SHARE and 2 to
                                // MULTI_CLIENT_SYNC; any other number, e.g. 3, maps to UN_KNOW.
                                val courseType = if (state == 1) {
                                    CourseType.SCREEN_SHARE
                                } else if (state == 2){
                                    CourseType.MULTI_CLIENT_SYNC
                                }else {
                                    CourseType.UN_KNOW
                                }
                                it.onCourseTypeState(courseType)
                            }
                        }
                    }
                    "ShangQiang" -> parserWallJsonString(value)
                }
            }
        }
    }

    /**
     * The first argument is the event JSON. Its raw text is forwarded through
     * onSourceDataDispatched before EventPayload.fromJson decodes it. Each branch uses a safe
     * cast, so a payload of the wrong type skips that callback without error.
     */
    private val broadcastEventHandler: (Array<Any>?) -> Unit = { arguments: Array<Any>? ->
        logEvent(s = "broadcast received: ${arguments?.get(0)}")
        arguments?.let {
            AppExecutor.execute {
                eventHandler?.onSourceDataDispatched(arguments[0].toString())
                val eventPayload = EventPayload.fromJson(arguments[0].toString())
                when (eventPayload.commandName) {
                    "star" -> (eventPayload.commandPayload as? StarPayload)?.also {
                        eventHandler?.onStar(it)
                    }
                    "instruction" -> (eventPayload.commandPayload as? InstructionPayload)?.also {
                        eventHandler?.onInstruction(it)
                    }
                    "mute" -> (eventPayload.commandPayload as? MutePayload)?.also {
                        eventHandler?.onMute(it)
                    }
                    "teacherAvatarChange" -> {
                        (eventPayload.commandPayload as? TeacherAvatarChange)?.also {
                            eventHandler?.onTeacherAvatarChange(it.isExpand)
                        }
                    }
                    "coursewareShareType" -> {
                        // A payload that is missing or of another type leaves this null, which
                        // falls through to UN_KNOW. Unlike the attribute path, a course type is
                        // always reported here.
                        val payload = (eventPayload.commandPayload as? CourseWareShareType)?.let {
                            it.shareType
                        }

                        val courseType = if (payload == 1) {
                            CourseType.SCREEN_SHARE
                        } else if (payload == 2){
                            CourseType.MULTI_CLIENT_SYNC
                        }else {
                            CourseType.UN_KNOW
                        }
                        eventHandler?.onCourseTypeState(courseType)
                    }
                    "reward" -> (eventPayload.commandPayload as? RewardPayload)?.also {
                        eventHandler?.onReward(it)
                    }
                    "answer" -> (eventPayload.commandPayload as? AnswerPayload)?.also {
                        eventHandler?.onAnswer(it)
                    }
                    "hostChanged" -> (eventPayload.commandPayload as? HostChangedPayload)?.also {
                        eventHandler?.onHostChanged(it.newHostId)
                    }
                    "endClass" -> {
                        // endClass carries no payload; the command name alone ends the class.
                        eventHandler?.onClassEnd()
                    }
                    "aocDataCollection" -> {
                        (eventPayload.commandPayload as? AocDataCollectionPayload)?.also {
                            eventHandler?.onCollectData(it)
                        }
                    }
                    "roomUserDetail" -> {
                        // One roomUserDetail message fans out to three handler calls in this
                        // order: wall list, then push-stream list, then star groups. Both group
                        // arguments are null when studentsGroupInfo is null.
                        val payload = (eventPayload.commandPayload as? UserDetailPayload)
                        payload?.also {
                            eventHandler?.onActiveUserUpdate(it.studentListOnTheWall)
                        }
                        payload?.also {
                            eventHandler?.onEnableStreamUserUpdate(it.studentListCanPushStream)
                        }
                        payload?.also {
                            eventHandler?.onStarGroupInfoUpdate(
                                it.studentsGroupInfo?.studentsGroupOrderByStar,
                                it.studentsGroupInfo?.studentsWithoutGroup
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Expects {"roomOnlineSockets":{socketId:{"isHost":..}}}. onHostJoined(true) is posted once
     * for each host socket, so two host entries give two calls. A missing isHost counts as false,
     * and parse errors are printed and otherwise ignored.
     */
    private val joinClassEventHandler = { responseData: Array<Any>?->
        if (responseData.isNullOrEmpty().not()) {
            logEvent(s = "joinClassEventHandler received: ${responseData!![0]}")
            try {
                val jsonObject = JSONObject(responseData[0].toString())
                val roomOnlineSockets = jsonObject.getJSONObject("roomOnlineSockets")
                for (oneSocketKey in roomOnlineSockets.keys()) {
                    val oneSocketValue = roomOnlineSockets.getJSONObject(oneSocketKey)
                    if (oneSocketValue.optBoolean("isHost")) {
                        AppExecutor.execute {
                            eventHandler?.onHostJoined(true)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only a top-level "isHost" that is true posts onHostJoined(false); the loop over keys just
     * finds that single key.
     */
    private val leaveClassEventHandler = { responseData: Array<Any>?->
        if (responseData.isNullOrEmpty().not()) {
            logEvent(s = "leaveClassEventHandler received: ${responseData!![0]}")
            try {
                val jsonObject = JSONObject(responseData[0].toString())
                jsonObject.keys().forEach {
                    if ("isHost" == it && jsonObject.getBoolean(it))
                        AppExecutor.execute {
                            eventHandler?.onHostJoined(false)
                        }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The raw text is forwarded first, then decoded as a RoomNode; only the "ShangQiang" key is
     * acted on, and any parse exception is swallowed.
     */
    private val updateRoomNodes: (Array<Any>?) -> Unit = { responseData: Array<Any>?->
        logEvent(s = "updateRoomNodes received: ${responseData?.get(0)}")
        responseData?.let {
            try {
                eventHandler?.onSourceDataDispatched(responseData[0].toString())
                val roomNode = Gson().fromJson(responseData[0].toString(), RoomNode::class.java)
                roomNode?.also {
                    if (roomNode.key == "ShangQiang") {
                        parserWallJsonString(roomNode.value)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun getRoomAttributes(roomId: String, callback: (String) -> Unit) {
        // The ack text is passed unchanged to the callback, which for the connect flow is
        // getRoomAttributesCallback.
        postEvent(
            "getRoomAttributes",
            JSONObject().apply { put("roomId", roomId) },
            callback
        )
    }

    private fun initSocket(
        token: String,
        id: String,
        roomId: String
    ) {
        logEvent(s = "initSocket")
        // Keep the access token out of logs.
        val maskedToken = if (token.isEmpty()) "" else "***"
        if (token.isEmpty() || id.isEmpty()) {
            LogUtil.logFrom(this@AocRoomSocket, "token:$maskedToken,id:$id")
        }

        try {
            val options = IO.Options()
            val businessIdentity = "businessIdentity_$id"
            // Websocket is the only transport, so there is no fallback to polling.
            options.transports = arrayOf("websocket")
            options.query =
                "token=$token&businessIdentity=$businessIdentity"
            // The base URL depends on RetrofitManager.env, and "/aoc" selects the namespace.
            socket = IO.socket(API.Socket.getBaseUrl(RetrofitManager.env) + "/aoc", options)

            val extras = JSONObject().apply {
                put("signalingRoomAccessToken", maskedToken)
                put("businessIdentity", businessIdentity)
            }
            logEvent(mapOf("aoc_activity" to "socket_init"), extras.toString())

            // Listeners are registered before connect so that the first "connect" event cannot be
            // missed.
            listenRoomEvent()
            this.roomId = roomId
            socket.connect()

        } catch (e: Exception) {
            e.printStackTrace()
            logEvent(s = "init Socket exception")
        }
    }

    private fun joinRoom(roomId: String, callback: (String) -> Unit) {
        // The name emitted here is the same string as EVENT_JOIN_ROOM, which is also listened to
        // for join notifications.
        postEvent(
            "joinRoom",
            JSONObject().apply { put("roomId", roomId) },
            callback
        )
    }

    private fun leaveRoom(roomId: String, callback: (String) -> Unit) {
        postEvent(
            "leaveRoom",
            JSONObject().apply { put("roomId", roomId) },
            callback
        )
    }

    private fun listenEvent(event: String, body: (Array<Any>) -> Unit) {
        // Adapts a listener so the raw argument array from socket.io reaches the body unchanged.
        socket.on(event) { responseData ->
            body(responseData)
        }
    }

    /**
     * Both "connect_error" and "error" report through onConnectError, so the handler cannot tell
     * them apart.
     */
    private fun listenRoomEvent() {
        listenEvent("connect", connect)

        listenEvent("disconnect") {
            eventHandler?.onDisConnect()
        }

        listenEvent("connect_error") {
            eventHandler?.onConnectError()
        }

        listenEvent("connect_timeout") {
            eventHandler?.onConnectTimeOut()
        }

        listenEvent(EVENT_BROADCAST_IN_ROOM, broadcastEventHandler)

        listenEvent(EVENT_UPDATE_IN_ROOM, updateRoomNodes)

        listenEvent(EVENT_JOIN_ROOM, joinClassEventHandler)

        listenEvent(EVENT_LEAVE_ROOM, leaveClassEventHandler)

        listenEvent("reconnecting") {
            eventHandler?.onReConnecting()
        }

        listenEvent("reconnect") {
            eventHandler?.onReConnect()
        }

        listenEvent("error") {
            eventHandler?.onConnectError()
        }
    }

    /**
     * Writes to the local log and sends a remote event, with map values turned into strings; the
     * default map is empty.
     */
    private fun logEvent(map: Map<String, Any> = mutableMapOf(), s: String) {
        LogUtil.log(LOG_TAG, "event:$s")
        AocEventLogger.sendEvent(LOG_TAG, map.mapValues { it.value.toString() }.toMutableMap(), s)
    }

    // Keys whose value is an object are put on the wall at that position; the others matched below are taken down.
    private fun parserWallJsonString(value: String) {
        // For example, {"u1":{..},"u2":null} posts onWallUserUpdate("u1", position) and
        // onDownWall("u2"); a string or number value triggers neither.
        JsonParser.parseString(value).asJsonObject.also { listValue ->
            listValue.keySet().forEach {
                listValue.get(it).also { value ->
                    if (value.isJsonObject) {
                        Gson().fromJson(value.asJsonObject, Position::class.java).let { position ->
                            AppExecutor.execute {
                                eventHandler?.onWallUserUpdate(it, position)
                            }
                        }
                    } else if (value.isJsonNull) {
                        AppExecutor.execute {
                            eventHandler?.onDownWall(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Public so other code can emit its own events. The callback gets the first ack argument as a
     * string, and an ack with no arguments or a null callback does nothing.
     */
    fun postEvent(event: String, obj: Any, callback: ((String) -> Unit)? = null) {
        socket.emit(event, obj, Ack { responseData ->
            if (responseData.isNullOrEmpty().not() && null != callback) {
                val result = responseData[0]
                callback.invoke(result.toString())
            }
        })
    }

    internal fun setRoomSocketEventHandler(handler: RoomSocketEventHandler) {
        eventHandler = handler
    }

    fun destroy() {
        try {
            // The leave request is emitted before disconnecting; its ack, if one arrives, is only
            // logged.
            leaveRoom(roomId) {
                logEvent(s = "leaveRoom ack:$it")
            }
            if (socket.connected()) {
                socket.disconnect()
            }
            // off() with no arguments removes every listener registered in listenRoomEvent.
            socket.off()
        } catch (e: Exception) {
            logEvent(s = "destroy socket exception")
        }
        // Cleared even after an exception, so the next getInstance call builds and connects a
        // fresh instance.
        instance = null
    }

    companion object {

        private const val LOG_TAG = "RoomSocket"
        private var instance: AocRoomSocket? = null

        /**
         * Double-checked creation: only the first caller's token, id and roomId are used. Later
         * calls with a different roomId return the existing instance until destroy runs.
         */
        fun getInstance(token: String, id: String, roomId: String): AocRoomSocket {
            return instance ?: synchronized(this@Companion) {
                instance ?: AocRoomSocket().also {
                    it.initSocket(token, id, roomId)
                    instance = it
                }
            }
        }

        private const val EVENT_GET_ROOM_ATTRIBUTES = "getRoomAttributes"
        private const val EVENT_BROADCAST_IN_ROOM = "broadcastInRoom"
        private const val EVENT_JOIN_ROOM = "joinRoom"
        private const val EVENT_LEAVE_ROOM = "leaveRoom"
        private const val EVENT_UPDATE_IN_ROOM = "updateRoomNodes"
    }
}
