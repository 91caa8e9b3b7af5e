/*
 * Declares the contract callers drive on an engine: init, room login and logout, preview,
 * publishing, local and remote muting, audio-frame observation, rendering views per stream,
 * callback registration and destroy, on top of EngineEvents.
 */
package engine

import android.view.View
import com.alvivel.aoc.engine.EngineConfiguration
import enginebase.EngineEvents

interface EngineApi : EngineEvents {

  var observer: AudioFrameListener?

  var handler: EngineEventHandler?

  val logPath: String

  /**
   * The default body only assigns handler, replacing any earlier one.
   */
  fun attachHandler(callback: EngineEventHandler) {
    handler = callback
  }

  fun setLogPath(path: String)

  fun init(config: EngineConfiguration)

  fun loginRoom()

  fun addCallback(callback: EngineCallback)

  fun logoutRoom()

  /**
   * uid is 1 when the caller omits it.
   */
  fun getRenderVideo(streamId: String, uid: Int = 1): View?

  fun startObserveAudioFrame()

  fun muteRemoteAudio(streamId: String, mute: Boolean)

  fun enablePublishStream(enable: Boolean)

  fun startPlayingStream(streamId: String)

  fun stopObserveAudioFrame()

  fun removeCallback(callback: EngineCallback)

  fun muteLocalVideo(mute: Boolean)

  fun muteLocalAudio(mute: Boolean)

  fun muteRemoteVideo(streamId: String, mute: Boolean)

  fun startPreview()

  fun stopPreview()

  fun destroy()

}
