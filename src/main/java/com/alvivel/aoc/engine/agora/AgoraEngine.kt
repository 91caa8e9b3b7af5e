/*
 * Adapts the Agora RTC SDK to the engine interface defined by AbstractEngineObject, translating
 * the shared calls into RtcEngine calls and SDK events back into handler callbacks. init must run
 * first: it checks the configuration, creates the engine, applies video, audio and role settings,
 * and reports the summed setup result through onConfigured. After that, the room, mute, preview
 * and effect methods all act on the lateinit engine. The two inner classes feed results back:
 * AgoraEventCallback maps SDK events onto handler and callbacks, mostly posting them through
 * AppExecutor, and AudioFrameObserver forwards captured microphone frames to observer.
 */
package com.alvivel.aoc.engine.agora

import android.view.View
import executor.AppExecutor
import logging.LogUtil
import com.alvivel.aoc.engine.EngineConfiguration
import engine.AbstractEngineObject
import io.agora.rtc.Constants
import io.agora.rtc.IAudioFrameObserver
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.internal.RtcEngineImpl
import io.agora.rtc.video.BeautyOptions
import io.agora.rtc.video.VideoEncoderConfiguration
import java.io.File
import java.util.UUID
import model.AudioVolumeInfo as SpeakerVolume
import model.VideoProfileFactory

class AgoraEngine : AbstractEngineObject() {

    private lateinit var engine: RtcEngine
    private lateinit var viewHolder: AgoraVideoCanvasPool

    /**
     * Returns the engine cast to RtcEngineImpl, or null when it is another implementation, so each
     * effect method that uses it does nothing or returns -1 instead of throwing.
     */
    private fun engineImpl(): RtcEngineImpl? {
        var temp: RtcEngineImpl? = null
        if (engine is RtcEngineImpl) {
            temp = engine as RtcEngineImpl
        }
        return temp
    }

    override fun setEffectsVolume(volume: Int) {
        engineImpl()?.setEffectsVolume(volume.toDouble())
    }

    override fun getEffectCurrentPosition(soundId: Int): Int {
        return engineImpl()?.getEffectCurrentPosition(soundId) ?: -1
    }

    override fun stopEffect(soundId: Int) {
        engineImpl()?.stopEffect(soundId)
    }

    override fun setLogPath(path: String) {
        // Reads the engine field, so like every method that does, it throws
        // UninitializedPropertyAccessException if init has not run yet.
        engine.startAudioRecording(path, 0)
    }

    override fun setVolumeOfEffect(soundId: Int, volume: Int) {
        engineImpl()?.setVolumeOfEffect(soundId, volume.toDouble())
    }

    override fun pauseEffect(soundId: Int) {
        engineImpl()?.pauseEffect(soundId)
    }

    /**
     * Runs once before any other engine call. The requireNotNull checks throw
     * IllegalArgumentException on a missing context, appId, token or userId, before any SDK object
     * is created.
     */
    override fun init(config: EngineConfiguration) {
        super.init(config)
        requireNotNull(config.context)
        requireNotNull(config.appId)
        requireNotNull(config.token)
        requireNotNull(config.userId)
        viewHolder = AgoraVideoCanvasPool(context = config.context)
        configuration = config
        val engine = RtcEngine.create(
            config.context, config.appId,
            AgoraEventCallback()
        )
        var logPath = config.logPath
        if (logPath != null) {
            // A path that is not an existing file is treated as a directory prefix and a random
            // name is appended with no separator added, so "/logs/" becomes
            // "/logs/agora_<uuid>.log".
            if (!File(logPath).isFile) {
                logPath += "agora_${UUID.randomUUID()}.log"
            }
            engine.setLogFile(logPath)
        }
        //分辨率
        val videoProfile = VideoProfileFactory.create(config.videoProfile)
        //帧率
        val frameRate = if (config.enableScreen) {
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_7
        } else {
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15
        }
        engine.setVideoEncoderConfiguration(
            VideoEncoderConfiguration(
                videoProfile.width,
                videoProfile.height,
                frameRate,
                videoProfile.bitrate,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
            )
        )
        //初始化参数
        var r = 0
        if (config.enableVideo) {
            r += engine.enableVideo()
        }
        if (!config.enableLocalVideo) {
            r += engine.enableLocalVideo(false)
        }
        r += when (config.channelProfile) {
            EngineConfiguration.ChannelProfile.LIVE -> {
                engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
            }
            EngineConfiguration.ChannelProfile.COMMUNICATION -> {
                engine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION)
            }
            EngineConfiguration.ChannelProfile.GAME -> {
                engine.setChannelProfile(Constants.CHANNEL_PROFILE_GAME)
            }
            else -> {
                engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
            }
        }
        when (config.clientRole) {
            EngineConfiguration.ClientRole.AUDIENCE -> {
                r += engine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)
            }
            EngineConfiguration.ClientRole.BROADCASTER -> {
                r += engine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
            }
            else -> Unit
        }
        //声音变更间隔
        r += engine.enableAudioVolumeIndication(300, 3, true)
        r += engine.enableWebSdkInteroperability(config.enableWebSdkInteroperability)
        if (config.enableLocalAudio) {
            engine.enableDualStreamMode(true)
        }
        if (config.enableScreen) {
            engine.setAudioProfile(
                Constants.AUDIO_PROFILE_DEFAULT,
                Constants.AudioScenario.getValue(Constants.AudioScenario.GAME_STREAMING)
            )
            engine.setRemoteDefaultVideoStreamType(Constants.VIDEO_STREAM_LOW)
            r += engine.enableDualStreamMode(false)
        }
        // Captured frames are asked for at 16000 Hz, mono, 160 samples per callback, which is 10
        // ms of audio per onRecordFrame call.
        engine.setRecordingAudioFrameParameters(16000, 1, 0, 160)
        // Zero or negative leaves the playback volume at the SDK setting.
        if (config.adjustPlaybackSignalVolume > 0) {
            r += engine.adjustPlaybackSignalVolume(config.adjustPlaybackSignalVolume)
        }
        if (config.enableRemote) {
            val options = BeautyOptions()
            options.lighteningLevel = 1F
            r += engine.setBeautyEffectOptions(true, options)
        }

        // Assigned before onConfigured fires, so engine-backed methods called from that callback
        // find the engine.
        this.engine = engine
        handler?.onConfigured(r)

        // The local canvas is bound only after onConfigured has run, using fit mode 1.
        engine.setupLocalVideo(viewHolder.getCanvas(config.userId, 1))
    }


    /**
     * Base-class teardown runs first, then the SDK singleton is destroyed and the cached canvases
     * are cleared.
     */
    override fun destroy() {
        super.destroy()
        RtcEngine.destroy()
        viewHolder.clearCanvases()
    }

    /**
     * The user id must parse as an Int or toInt throws NumberFormatException. A nonzero result is
     * reported at once on the calling thread, while success arrives later through
     * onJoinChannelSuccess.
     */
    override fun loginRoom() {
        super.loginRoom()
        val rs = engine.joinChannel(
            configuration.token, configuration.channelId,
            null, configuration.userId.toInt()
        )
        if (rs != 0) {
            handler?.onJoinChannel(rs, configuration.userId, 0)
        }
    }

    override fun logoutRoom() {
        super.logoutRoom()
        // Only a failing call is reported here, posted through AppExecutor. A successful leave is
        // reported from the onLeaveChannel event.
        val rs = engine.leaveChannel()
        AppExecutor.execute {
            if (rs != 0) {
                handler?.onLeaveChannel(configuration.userId, rs)
            }
        }
    }

    override fun startPlayingStream(token: String) {
        engineImpl()?.renewToken(token)
    }

    override fun getRenderVideo(streamId: String, fitMode: Int): View? {
        var view: View? = null
        try {
            // Only checks that the id is numeric: a non-numeric id jumps to the catch and the
            // method returns null.
            streamId.toInt()
            view = viewHolder.getCanvas(streamId, fitMode).view
        } catch (e: Exception) {
            LogUtil.error(this, "getRenderVideo", Throwable())
        }
        return view
    }

    override fun muteLocalVideo(mute: Boolean) {
        super.muteLocalVideo(mute)
        // While publishing is disabled, muting is still allowed but unmuting is refused and
        // logged, leaving the stream state as it was.
        if (!isPublishEnabled && !mute) {
            LogUtil.warn(this, "because unable publish  so can't open video stream")
            return
        }
        engine.muteLocalVideoStream(mute)
        LogUtil.info(this, "mute local video stream $mute")
    }

    override fun muteLocalAudio(mute: Boolean) {
        super.muteLocalAudio(mute)
        if (!isPublishEnabled && !mute) {
            LogUtil.warn(this, "because unable publish  so can't open audio stream")
            return
        }
        engine.muteLocalAudioStream(mute)
        LogUtil.info(this, "mute local audio stream $mute")
    }

    override fun muteRemoteAudio(streamId: String, mute: Boolean) {
        super.muteRemoteAudio(streamId, mute)
        // A non-numeric stream id is logged, not thrown, and the remote stream is left as it was.
        try {
            engine.muteRemoteAudioStream(streamId.toInt(), mute)
        } catch (e: Exception) {
            LogUtil.error(this, "muteRemoteAudio exception", e)
        }
    }

    override fun muteRemoteVideo(streamId: String, mute: Boolean) {
        super.muteRemoteVideo(streamId, mute)
        try {
            engine.muteRemoteVideoStream(streamId.toInt(), mute)
        } catch (e: Exception) {
            LogUtil.error(this, "muteRemoteVideo exception", e)
        }
    }

    override fun startObserveAudioFrame() {
        super.startObserveAudioFrame()
        // Each call registers a new observer object. stopObserveAudioFrame unregisters it by
        // passing null.
        engine.registerAudioFrameObserver(AudioFrameObserver())
    }

    override fun stopObserveAudioFrame() {
        super.stopObserveAudioFrame()
        engine.registerAudioFrameObserver(null)
    }

    override fun playEffect(
        soundId: Int,
        path: String,
        loopCount: Int,
        volume: Int,
        position: Int
    ): Int {
        // Forwards to the SDK with pitch 1.0, pan 0.0, the volume as gain, no publishing to the
        // channel, and the given start position. Returns -1 when engineImpl is null.
        return engineImpl()?.playEffect(
            soundId,
            path,
            loopCount,
            1.0,
            0.0,
            volume.toDouble(),
            false,
            position
        ) ?: -1
    }

    override fun startPreview() {
        super.startPreview()
        engine.startPreview()
        // The local user's video-started notice is posted right after the preview call rather than
        // waiting for an SDK event.
        AppExecutor.execute {
            handler?.onVideoStarted(configuration.userId)
        }
    }

    override fun stopPreview() {
        engine.stopAudioRecording()
    }

    override fun pauseAllEffects() {
        engineImpl()?.pauseAllEffects()
    }

    override fun resumeAllEffects() {
        engineImpl()?.resumeAllEffects()
    }

    override fun stopAllEffects() {
        engineImpl()?.stopAllEffects()
    }

    override fun resumeEffect(soundId: Int) {
        engineImpl()?.resumeEffect(soundId)
    }

    override fun getEffectDuration(url: String): Int {
        // The url goes through effectPath before the lookup, and the result is -1 when engineImpl
        // is null.
        return engineImpl()?.getEffectDuration(effectPath(url)) ?: -1
    }

    override fun setEffectPosition(soundId: Int, pos: Int) {
        engineImpl()?.setEffectPosition(soundId, pos)
    }

    /**
     * Forwards only captured (record) frames. Every callback returns true and the playback and
     * mixing callbacks take no action.
     */
    inner class AudioFrameObserver : IAudioFrameObserver {

        override fun onRecordFrame(
            samples: ByteArray?,
            numOfSamples: Int,
            bytesPerSample: Int,
            channels: Int,
            samplesPerSec: Int
        ): Boolean {
            if (samples != null) {
                // Trims the buffer to the bytes the frame declares. With the 16 kHz mono,
                // 160-sample setting and 2 bytes per sample that is 160 × 2 × 1 = 320 bytes,
                // capped at the array length. copyOf gives the observer its own array.
                val size = minOf(samples.size, numOfSamples * bytesPerSample * channels)
                observer?.onAudioFrame(samples.copyOf(size))
            }
            return true
        }

        override fun onPlaybackFrame(
            samples: ByteArray?,
            numOfSamples: Int,
            bytesPerSample: Int,
            channels: Int,
            samplesPerSec: Int
        ): Boolean {
            return true
        }

        override fun onPlaybackFrameBeforeMixing(
            samples: ByteArray?,
            numOfSamples: Int,
            bytesPerSample: Int,
            channels: Int,
            samplesPerSec: Int,
            uid: Int
        ): Boolean {
            return true
        }

        override fun onMixedFrame(
            samples: ByteArray?,
            numOfSamples: Int,
            bytesPerSample: Int,
            channels: Int,
            samplesPerSec: Int
        ): Boolean {
            return true
        }

        override fun isMultipleChannelFrameWanted(): Boolean {
            return false
        }

        override fun onPlaybackFrameBeforeMixingEx(
            samples: ByteArray?,
            numOfSamples: Int,
            bytesPerSample: Int,
            channels: Int,
            samplesPerSec: Int,
            uid: Int,
            channelId: String?
        ): Boolean {
            return true
        }
    }

    /**
     * Most events are posted through AppExecutor before reaching the handler, but onError,
     * onRequestToken and onConnectionLost call the handler directly on the SDK callback thread.
     */
    inner class AgoraEventCallback : IRtcEngineEventHandler() {

        override fun onError(err: Int) {
            LogUtil.info(this, "onError err:$err")
            var code = err
            // Folds several SDK error codes into a smaller set before passing them on. For
            // example, 1015 and 1011 both become 1005, and 110 becomes 109. Any code not listed
            // passes through unchanged.
            when (err) {
                9 -> code = 1027
                1002, 1005, 1015, 1017 -> code = 1005
                1359 -> code = 1359
                1501 -> code = 1027
                109, 110 -> code = 109
                1008, 1009, 1011, 1012 -> code = 1005
                1601, 1602 -> code = 1061
            }
            handler?.onError(code)
        }

        override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
            LogUtil.info(this, "onJoinChannelSuccess")
            AppExecutor.execute {
                handler?.onJoinChannel(0, uid.toString(), elapsed)
            }
        }

        override fun onLeaveChannel(stats: RtcStats) {
            LogUtil.info(this, "onLeaveChannel")
            AppExecutor.execute {
                // Reports the configured user id, not a uid from the event, with result 0.
                handler?.onLeaveChannel(configuration.userId, 0)
            }
        }

        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
            AppExecutor.execute {
                handler?.onNetworkQuality(uid.toString(), txQuality, rxQuality)
            }
        }

        override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            super.onRejoinChannelSuccess(channel, uid, elapsed)
            AppExecutor.execute {
                handler?.onRejoinChannel(uid.toString(), elapsed)
            }
        }

        override fun onRemoteVideoStats(stats: RemoteVideoStats) {
            super.onRemoteVideoStats(stats)
        }

        override fun onLocalVideoStats(stats: LocalVideoStats?) {
            super.onLocalVideoStats(stats)
        }

        override fun onRtcStats(stats: RtcStats?) {
            super.onRtcStats(stats)
        }

        override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
            LogUtil.info(this, "onFirstRemoteVideoFrame $uid")
        }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            LogUtil.info(this, "onFirstRemoteVideoDecoded $uid")
        }

        override fun onRequestToken() {
            LogUtil.info(this, "onRequestToken ")
            handler?.onRequestToken()
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            AppExecutor.execute {
                handler?.onConnectionStateChanged(state, reason)
            }
        }

        override fun onConnectionLost() {
            LogUtil.info(this, "onConnectionLost")
            handler?.onConnectionLost()
        }

        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed)
            LogUtil.info(
                this, "onRemoteVideoStateChanged " +
                        "uid:$uid ,state:$state,reason:$reason"
            )
            // A remote stream that is starting or decoding gets its canvas bound on the
            // AppExecutor task and is reported as video started. Otherwise a remote mute or unmute
            // reason is reported as onUserMuteVideo, with true only for the muted reason.
            if (state == Constants.REMOTE_VIDEO_STATE_STARTING || state == Constants.REMOTE_VIDEO_STATE_DECODING) {
                LogUtil.info(this, "onStreamJoined $uid")
                AppExecutor.execute {
                    val canvas = viewHolder.getCanvas(uid.toString())
                    engine.setupRemoteVideo(canvas)
                    handler?.onVideoStarted(uid.toString())
                }
            } else if (reason == Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_MUTED ||
                reason == Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED
            ) {
                // 远端停图禁视频
                AppExecutor.execute {
                    LogUtil.info(this, "onUserMuteVideo uid: $uid")
                    handler?.onUserMuteVideo(
                        reason == Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_MUTED,
                        uid.toString()
                    )
                }
            }
            // Checked separately from the branch above, so a stopped state is reported as the user
            // going offline even when its reason was a mute.
            if (state == Constants.REMOTE_VIDEO_STATE_STOPPED) {
                LogUtil.info(this, "onStreamLeaved $uid")
                AppExecutor.execute {
                    handler?.onUserOffline(uid.toString())
                }
            }
        }

        override fun onAudioVolumeIndication(
            speakers: Array<AudioVolumeInfo>?,
            totalVolume: Int
        ) {
            if (speakers != null) {
                val volumes = ArrayList<SpeakerVolume>(speakers.size)
                for (speaker in speakers) {
                    //自己的音量  总音量变化的回调
                    if (speaker.uid == 0) {
                        callbacks.forEach {
                            it.onTotalVolume(totalVolume)
                        }
                    }
                    val uid = if (speaker.uid == 0) {
                        configuration.userId
                    } else {
                        speaker.uid
                    }
                    volumes.add(SpeakerVolume(uid.toString(), speaker.volume))
                }
                // Each speaker's volume is posted as its own AppExecutor task, in array order.
                volumes.forEach {
                    AppExecutor.execute {
                        //音量变化的回调
                        handler?.onAudioVolume(it, it.volume)
                    }
                }
            }
        }

        override fun onAudioEffectFinished(soundId: Int) {
            super.onAudioEffectFinished(soundId)
            AppExecutor.execute {
                // Nothing is invoked when effectFinishedCallback returns null.
                effectFinishedCallback()?.invoke(soundId)
            }
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            LogUtil.info(this, "onUserJoined $uid")
            AppExecutor.execute {
                handler?.onUserJoined(uid.toString(), elapsed)
            }
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            LogUtil.info(this, "onUserOffline")
            // Both notices run in one task, offline first and then stream removed, so listeners
            // see them in that order.
            AppExecutor.execute {
                handler?.onUserOffline(uid.toString())
                handler?.onStreamRemoved(uid.toString())
            }
        }

        override fun onUserMuteVideo(uid: Int, muted: Boolean) {
            LogUtil.info(this, "onUserMuteVideo")
            AppExecutor.execute {
                handler?.onUserMuteVideo(muted, uid.toString())
            }
        }
    }


}
