/*
 * Declared abstract, this is a base for engine callback handlers bound to one classroom room. Only
 * connection loss and successful rejoin produce output. Each writes a local log line and sends a
 * LogCollector event tagged with the room id. Connection loss also reports an analytics event
 * through AocEventLogger. The remaining callbacks are left empty.
 */
package com.alvivel.android.aoc.agora

import com.alvivel.android.aoc.model.AocEventLogger
import com.alvivel.android.aoc.model.obj.ARoom
import com.alvivel.logcollector.LogCollector
import com.alvivel.logcollector.model.LogDataMap
import engine.EngineEventHandler
import io.agora.rtc.IRtcEngineEventHandler
import io.reactivex.disposables.CompositeDisposable
import logging.LogUtil
import com.alvivel.android.aoc.model.obj.CSetting.AndroidVolumeConfig as VolumeConfig2

abstract class EngineEventHandlerWrapper(
    val room: ARoom
) :
    EngineEventHandler {
    private var volumeConfig = VolumeConfig2()
    private var stats = CompositeDisposable()

    /**
     * The session id is read from room.user on first use rather than at construction, then cached
     * for later events.
     */
    private val sessionIdLazy = lazy { room.user.sessionId }
    private val sessionId: String
        get() = sessionIdLazy.value

    private val startTimeMillis = System.currentTimeMillis()


    override fun onConnectionLost() {
        LogUtil.log(this, "onConnectionLost")
        // The disconnect event is keyed by the session id.
        LogCollector.event(
            "agora_disconnect", sessionId.toString(),
            LogDataMap().apply {
                put("classroom_id", room.roomId)
            }
        )

        // Both entries go into one "Aoc" event, with agora_connection_issue set to "lost".
        AocEventLogger.logEventWithParams("Aoc", mutableMapOf<String, String>().apply {
            put("aoc_activity", "agora_connection_issue")
            put("agora_connection_issue", "lost")
        })
    }

    override fun onLeaveChannel() {
    }

    override fun onAudioVolumeIndication(speakers: Array<IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) {
    }

    override fun onMuteStateChanged(muted: Boolean, streamId: String) {
    }

    override fun onRejoinChannelSuccess(uid: String, elapsed: Int) {
        LogUtil.log(this, "onRejoinChannelSuccess")
        // Unlike the disconnect event, this one is keyed by the engine's uid rather than the
        // session id.
        LogCollector.event(
            "agora_reconnected", uid.toString(),
            LogDataMap().apply {
                put("classroom_id", room.roomId)
            }
        )
    }

    override fun onUserJoined() {
    }

    override fun onUserOffline(uid: Int) {
    }
}
