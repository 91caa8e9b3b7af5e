/*
 * Gives engine implementations a base that logs each room, preview, mute and audio-observation
 * call under one tag and otherwise does nothing, so subclasses override only what they support.
 * init stores the configuration that logPath later reads, and a publish flag set by
 * enablePublishStream is exposed through isPublishEnabled. Callbacks sit in a plain list edited by
 * addCallback and removeCallback. init must run before logPath is read, because configuration is
 * lateinit.
 */
package engine

import com.alvivel.aoc.engine.EngineConfiguration
import enginebase.EngineBase
import filestore.FileHelper
import logging.LogUtil

abstract class AbstractEngineObject : EngineBase(), EngineApi {

  private var publishEnabled = true
  /**
   * Set only by init; reading it earlier, for example through logPath, throws
   * UninitializedPropertyAccessException.
   */
  lateinit var configuration: EngineConfiguration
  @Suppress("MemberVisibilityCanBePrivate")
  protected val callbacks = mutableListOf<EngineCallback>()
  override var observer: AudioFrameListener? = null
  override var handler: EngineEventHandler? = null

  override fun loginRoom() {
    LogUtil.logWithTag(TAG, "loginRoom")
  }

  override fun logoutRoom() {
    LogUtil.logWithTag(TAG, "logoutRoom")
  }

  override fun startObserveAudioFrame() {
    LogUtil.logWithTag(TAG, "startObserveAudioFrame")
  }

  override fun muteRemoteAudio(streamId: String, mute: Boolean) {
    LogUtil.logWithTag(TAG, "muteRemoteAudio streamId:$streamId mute:$mute")
  }

  override fun enablePublishStream(enable: Boolean) {
    LogUtil.log(this, "enable publish stream $enable")
    publishEnabled = enable
  }

  override fun init(config: EngineConfiguration) {
    configuration = config
    LogUtil.logWithTag(TAG, "init engine config:$config")
    // 设置新的log path之前需要删除历史的log文件
    config.logPath?.let { FileHelper.deleteRecursively(it) }
  }

  override fun stopObserveAudioFrame() {
    LogUtil.logWithTag(TAG, "stopObserveAudioFrame")
  }

  /**
   * Falls back to an empty string when the configuration has no log path.
   */
  override val logPath: String
    get() = configuration.logPath ?: ""

  override fun removeCallback(callback: EngineCallback) {
    callbacks.remove(callback)
  }

  override fun addCallback(callback: EngineCallback) {
    callbacks.add(callback)
  }

  override fun muteLocalVideo(mute: Boolean) {
    LogUtil.logWithTag(TAG, "muteLocalVideo mute:$mute")
  }

  override fun muteLocalAudio(mute: Boolean) {
    LogUtil.logWithTag(TAG, "muteLocalAudio mute:$mute")
  }

  override fun muteRemoteVideo(streamId: String, mute: Boolean) {
    LogUtil.logWithTag(TAG, "muteRemoteVideo streamId:$streamId mute:$mute")
  }

  override fun startPreview() {
    LogUtil.logWithTag(TAG, "startPreview")
  }

  override fun destroy() {
    LogUtil.logWithTag(TAG, "destroy")
  }

  /**
   * Open so subclasses may derive it differently; the base returns the flag last set by
   * enablePublishStream, which is true until that is first called.
   */
  open val isPublishEnabled: Boolean
    get() = publishEnabled

  companion object {
    private const val TAG = "EngineObject"
  }
}
