/*
 * Event callbacks an engine delivers. Every method has an empty default, so an implementation
 * overrides only what it uses. Vendor-named events forward to a room-level method: overriding
 * onJoinRoom also receives onJoinChannel and onLogin, onLeaveRoom receives onLeaveChannel and
 * onLogout, and onStreamJoined receives onVideoStarted and onStreamStarted. An alias that is
 * itself overridden no longer forwards.
 */
package engine

import io.agora.rtc.IRtcEngineEventHandler
import model.AudioVolumeInfo

/**
 * Room and stream events of an engine. The vendor-specific events fall back to the room-level ones,
 * so a handler only overrides what it needs.
 */
interface EngineEventHandler {

    fun onConfigured(result: Int) {}

    fun onInitSdk(code: Int) {}

    fun onJoinRoom(code: Int, uid: String, elapsed: Int) {}

    fun onJoinChannel(code: Int, uid: String, elapsed: Int) = onJoinRoom(code, uid, elapsed)

    fun onLogin(code: Int, uid: String, elapsed: Int) = onJoinRoom(code, uid, elapsed)

    fun onLeaveRoom(uid: String, reason: Int) {}

    fun onLeaveChannel(uid: String, reason: Int) = onLeaveRoom(uid, reason)

    fun onLogout(uid: String, reason: Int) = onLeaveRoom(uid, reason)

    /**
     * This no-argument overload is not forwarded to onLeaveRoom.
     */
    fun onLeaveChannel() {}

    fun onRejoinChannelSuccess(uid: String, elapsed: Int) {}

    fun onRejoinChannel(uid: String, elapsed: Int) = onRejoinChannelSuccess(uid, elapsed)

    fun onUserJoined(uid: String, elapsed: Int) {}

    fun onUserJoined() {}

    fun onUserOffline(uid: String) {}

    fun onUserOffline(uid: Int) {}

    /**
     * Forwards to the String overload of onUserOffline, not the Int one.
     */
    fun onUserLeft(uid: String) = onUserOffline(uid)

    fun onStreamJoined(streamId: String) {}

    fun onVideoStarted(streamId: String) = onStreamJoined(streamId)

    fun onStreamStarted(streamId: String) = onStreamJoined(streamId)

    fun onStreamLeaved(streamId: String) {}

    fun onStreamRemoved(streamId: String) = onStreamLeaved(streamId)

    fun onVideoMuted(muted: Boolean, streamId: String) {}

    fun onUserMuteVideo(muted: Boolean, streamId: String) = onVideoMuted(muted, streamId)

    /**
     * Inverts the flag: a camera reported open arrives as onVideoMuted(false, streamId).
     */
    fun onRemoteCameraStatus(open: Boolean, streamId: String) = onVideoMuted(!open, streamId)

    fun onMuteStateChanged(muted: Boolean, streamId: String) {}

    fun onAudioVolume(speakers: AudioVolumeInfo, volume: Int) {}

    /**
     * This vendor array form is not forwarded to onAudioVolume.
     */
    fun onAudioVolumeIndication(speakers: Array<IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) {}

    fun onNetworkQuality(uid: String, txQuality: Int, rxQuality: Int) {}

    fun onConnectionStateChanged(state: Int, reason: Int) {}

    fun onConnectionLost() {}

    fun onDisconnect() {}

    fun onReconnect() {}

    fun onKickedOut() {}

    fun onRequestToken() {}

    fun onError(code: Int) {}
}
