/*
 * Wraps the Zego live-room SDK behind the engine interface inherited from AbstractEngineObject,
 * covering room login and logout, local preview and publishing, remote stream playback, sound
 * effects, audio frame capture and sound-level reporting. init must run first, because it assigns
 * the configuration and creates the SDK, view pool and audio player that every other method uses.
 * SDK events arrive through the inner callback classes, which mostly move to the main thread and
 * then forward to the inherited handler. Four lists of stream IDs, shared by the mute methods and
 * the room callbacks, decide which remote streams are played and whether their audio is on.
 */
package com.alvivel.aoc.engine.zego

import android.app.Application
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import model.AudioVolumeInfo
import model.VideoProfileFactory
import com.alvivel.aoc.engine.EngineConfiguration
import com.zego.zegoavkit2.audioplayer.IZegoAudioPlayerCallback
import com.zego.zegoavkit2.audioplayer.ZegoAudioPlayer
import com.zego.zegoavkit2.mediarecorder.ZegoMediaRecordChannelIndex
import com.zego.zegoavkit2.mediarecorder.ZegoMediaRecordFormat
import com.zego.zegoavkit2.mediarecorder.ZegoMediaRecordType
import com.zego.zegoavkit2.mediarecorder.ZegoMediaRecorder
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor
import com.zego.zegoliveroom.ZegoLiveRoom
import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback2
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback
import com.zego.zegoliveroom.callback.IZegoLogHookCallback
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback
import com.zego.zegoliveroom.callback.IZegoRoomCallback
import com.zego.zegoliveroom.callback.im.IZegoIMCallback
import com.zego.zegoliveroom.constants.ZegoAvConfig
import com.zego.zegoliveroom.constants.ZegoConstants
import com.zego.zegoliveroom.constants.ZegoVideoViewMode
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality
import com.zego.zegoliveroom.entity.ZegoRoomMessage
import com.zego.zegoliveroom.entity.ZegoStreamInfo
import com.zego.zegoliveroom.entity.ZegoUserState
import engine.AbstractEngineObject
import executor.AppExecutor
import logging.LogUtil
import java.io.File
import java.io.FileOutputStream

/**
 * The lateinit fields are assigned only in init, so calling any SDK-backed method before init
 * throws UninitializedPropertyAccessException.
 */
class ZegoEngine : AbstractEngineObject() {
    private lateinit var zegoApi: ZegoLiveRoom
    private lateinit var audioPlayer: ZegoAudioPlayer
    private lateinit var viewHolder: ZegoVideoViewPool
    /**
     * Maps an effect's path to the sound ID it was last played with. A second play of the same
     * path overwrites the earlier ID.
     */
    private var effectIds = mutableMapOf<String, Int>()
    /**
     * IDs of remote streams whose audio the caller has muted. startStream reads this list so that
     * a muted stream stays silent when it is restarted.
     */
    private val audioStreams = mutableListOf<String>()
    /**
     * IDs of remote streams whose video the caller has muted. Streams in this list are not started
     * when they are announced, and they are stopped if they are already playing.
     */
    private val pulledStreams = mutableListOf<String>()
    private var mediaRecorder: ZegoMediaRecorder? = null
    private var audioRecordCallback: IZegoAudioRecordCallback2? = null
    /**
     * IDs of remote streams that the room has reported as present, from the login result or from
     * stream-added updates.
     */
    private val availableStreams = mutableListOf<String>()
    /**
     * IDs of streams currently started through startStream. Only startStream adds to this list and
     * only stopStream removes from it.
     */
    private val playingStreams = mutableListOf<String>()

    /**
     * Gives the SDK its log path, log file size and Application context from the current
     * configuration, and returns null for the other hooks. It reads configuration lazily, so init
     * assigns configuration before registering it.
     */
    inner class SdkContextImpl : ZegoLiveRoom.SDKContextEx {
        override fun getLogPath(): String? {
            return configuration.logPath
        }

        override fun getSubLogFolder(): String? {
            return null
        }

        override fun getAppContext(): Application {
            return configuration.context as Application
        }

        override fun getLogHookCallback(): IZegoLogHookCallback? {
            return null
        }

        override fun getSoFullPath(): String? {
            return null
        }

        override fun getLogFileSize(): Long {
            return configuration.logSize
        }

    }

    /**
     * Creates the media recorder on first use and then starts recording the main channel's audio
     * to the given path as AAC, reusing the same recorder on later calls.
     */
    override fun setLogPath(path: String) {
        mediaRecorder = mediaRecorder ?: ZegoMediaRecorder()
        mediaRecorder?.startRecord(ZegoMediaRecordChannelIndex.MAIN,
            ZegoMediaRecordType.AUDIO, path, true, 10000, ZegoMediaRecordFormat.AAC)
    }

    /**
     * Fails fast with IllegalArgumentException when appId, appSign, streamId or token is null. The
     * context must be an Application because SdkContextImpl casts it to one.
     */
    override fun init(config: EngineConfiguration) {
        super.init(config)
        val appId = requireNotNull(config.appId)
        val appSign = requireNotNull(config.appSign)
        requireNotNull(config.streamId)
        requireNotNull(config.token)
        if (config.context is Application) {
            configuration = config
            viewHolder = ZegoVideoViewPool(config.context)
            // The environment flag and the SDK context are set before the ZegoLiveRoom instance is
            // constructed and initialized. The init result arrives asynchronously in
            // InitSdkCallbackImpl.
            ZegoLiveRoom.setTestEnv(config.debug)
            ZegoLiveRoom.setSDKContext(SdkContextImpl())
            ZegoLiveRoom.setConfig("camera_orientation_mode=270")
            zegoApi = ZegoLiveRoom()
            zegoApi.initSDK(appId.toLong(), appSign, InitSdkCallbackImpl())
            audioPlayer = ZegoAudioPlayer()
            audioPlayer.setCallback(AudioPlayerCallback())
        } else {
            throw IllegalStateException("zego context must application")
        }
    }

    override fun loginRoom() {
        super.loginRoom()
        // An empty userId or userName is only logged, and login proceeds with those values anyway.
        if (TextUtils.isEmpty(configuration.userId) || TextUtils.isEmpty(configuration.userName)) {
            LogUtil.error(this, "userId or user name can not null or empty", Throwable())
        }
        ZegoLiveRoom.setUser(configuration.userId, configuration.userName)
        zegoApi.setRoomConfig(false, true)
        zegoApi.setZegoRoomCallback(ZegoRoomCallbackImpl())
        // Maps the configured role to a room role. BROADCASTER becomes Anchor, and AUDIENCE and
        // any other value become Audience.
        val roleType = when (configuration.clientRole) {
            EngineConfiguration.ClientRole.AUDIENCE -> ZegoConstants.RoomRole.Audience
            EngineConfiguration.ClientRole.BROADCASTER -> ZegoConstants.RoomRole.Anchor
            else -> ZegoConstants.RoomRole.Audience
        }
        // The custom token and the room callback are set before loginRoom is called, so they are
        // in place when the login request and its first events go out.
        zegoApi.setCustomToken(configuration.token)
        zegoApi.loginRoom(configuration.roomId, roleType, ZegoLoginCompleteCallbackImpl())
        zegoApi.setZegoLivePlayerCallback(ZegoLivePlayerCallbackImpl())
        zegoApi.setZegoIMCallback(ZegoImCallback())
        if (configuration.enableScreen) {
            // audio device mode 2 with echo cancellation enabled
            ZegoLiveRoom.setAudioDeviceMode(2)
            zegoApi.enableAEC(true)
        }
        // Sound-level monitoring runs from login until logoutRoom stops it, and it reports through
        // ZegoSoundLevelCallback.
        ZegoSoundLevelMonitor.getInstance().setCallback(ZegoSoundLevelCallback())
        ZegoSoundLevelMonitor.getInstance().start()
    }

    /**
     * onLogout is reported with code 0 right after the logout call rather than from an SDK
     * callback. All four stream-tracking lists are then emptied, so a later login starts with no
     * remembered mute state.
     */
    override fun logoutRoom() {
        super.logoutRoom()
        zegoApi.logoutRoom()
        handler?.onLogout(configuration.userId, 0)
        ZegoSoundLevelMonitor.getInstance().stop()
        availableStreams.clear()
        playingStreams.clear()
        audioStreams.clear()
        pulledStreams.clear()
    }

    /**
     * Sets the publisher callback, view mode, orientation and preview view before starting the
     * preview. It then applies the encoding config and starts publishing, so the publish state
     * updates reach PublisherCallbackImpl.
     */
    override fun startPreview() {
        super.startPreview()
        zegoApi.setZegoLivePublisherCallback(PublisherCallbackImpl())
        zegoApi.setPreviewViewMode(ZegoVideoViewMode.ScaleAspectFill)
        zegoApi.setAppOrientation(Configuration.ORIENTATION_PORTRAIT)
        // The local preview is drawn in the pooled view keyed by this client's own streamId.
        // getRenderVideo with that ID returns the same view.
        zegoApi.setPreviewView(viewHolder.getView(configuration.streamId))
        // onStreamStarted for the local stream fires only when startPreview returns true.
        // Publishing below is attempted in either case.
        val result = zegoApi.startPreview()
        if (result) {
            handler?.onStreamStarted(configuration.streamId)
        }
        val mZegoAvConfig = ZegoAvConfig(0)
        val encodeConfig = VideoProfileFactory.create(configuration.videoProfile)
        mZegoAvConfig.setVideoCaptureResolution(encodeConfig.width, encodeConfig.height)
        mZegoAvConfig.setVideoEncodeResolution(encodeConfig.width, encodeConfig.height)
        mZegoAvConfig.videoFPS = encodeConfig.fps
        // Capture and encode resolution both take the profile's width and height. The profile
        // bitrate is multiplied by 1000, so a profile bitrate of 800 is passed to the SDK as
        // 800000.
        mZegoAvConfig.videoBitrate = encodeConfig.bitrate * 1000
        zegoApi.setAVConfig(mZegoAvConfig)
        LogUtil.info(zegoApi, "start publish stream ${configuration.streamId}")
        // Publishes under the configured streamId with the user name as the title, using the
        // JoinPublish flag.
        zegoApi.startPublishing(configuration.streamId, configuration.userName, ZegoConstants.PublishFlag.JoinPublish)
    }

    /**
     * This only stops the media recorder that setLogPath started on the main channel. If
     * setLogPath was never called, the recorder is null and nothing happens.
     */
    override fun stopPreview() {
        mediaRecorder?.stopRecord(ZegoMediaRecordChannelIndex.MAIN)
    }

    /**
     * Requests mono audio at 16000 samples per second from the SDK's selected audio record path.
     */
    override fun startObserveAudioFrame() {
        super.startObserveAudioFrame()
        val config = ZegoAudioRecordConfig()
        config.channels = 1
        config.mask = 1
        config.sampleRate = 16*1000
        zegoApi.enableSelectedAudioRecord(config)
        // Each recorded buffer is passed to the observer as raw bytes. The sample rate, channel
        // count, bit depth and frame count are dropped.
        zegoApi.setZegoAudioRecordCallback { bs, sampleRate, channels, bitsPerSample, frameCount ->
            observer?.onAudioFrame(bs)
        }
    }

    override fun stopObserveAudioFrame() {
        super.stopObserveAudioFrame()
        zegoApi.setZegoAudioRecordCallback(audioRecordCallback)
    }

    /**
     * Asset paths are first copied to internal storage and played from there, while other paths
     * are played directly. The return value is 1 in every case, because the start is not confirmed
     * before returning.
     */
    override fun playEffect(
        soundId: Int,
        path: String,
        loopCount: Int,
        volume: Int,
        position: Int
    ) : Int {
        if (path.isAssetPath()) {
            playAssetEffect(soundId, path, loopCount, volume, position)
        } else {
            startEffect(soundId, path, loopCount, volume, position)
        }
        // The path is recorded here, before an asset copy running in the background has finished.
        effectIds[path] = soundId
        return 1
    }

    /**
     * Any path beginning with "/assets" is treated as a bundled asset.
     */
    private fun String.isAssetPath(): Boolean {
        return startsWith("/assets")
    }

    private fun playAssetEffect(
        soundId: Int,
        filePath: String,
        loopCount: Int,
        volume: Int,
        position: Int
    ) {
        // For example, "/assets/sfx/ding.mp3" becomes the asset name "sfx/ding.mp3" and the target
        // file filesDir/sfx/ding.mp3.
        val dsFile = filePath.removePrefix("/assets/")
        val newPath = configuration.context.filesDir.absolutePath + File.separator + dsFile
        val newFile = File(newPath)
        // An asset that was already copied is played immediately. Otherwise it is copied once on a
        // background thread and then played, so later calls take the fast path.
        if (newFile.exists()) {
            startEffect(soundId, newPath, loopCount, volume, position)
        } else {
            AppExecutor.runOnBackground {
                try {
                    if (!File(newFile.parent).exists()) {
                        File(newFile.parent).mkdirs()
                    }
                    // Copies the asset in 1024-byte chunks until read returns a value of zero or
                    // below. use() closes both streams even when the copy throws.
                    configuration.context.assets.open(dsFile).use { inputStream ->
                        FileOutputStream(newFile).use { outputStream ->
                            val buffer = ByteArray(1024)
                            var length: Int = inputStream.read(buffer)
                            while (length > 0) {
                                outputStream.write(buffer, 0, length)
                                length = inputStream.read(buffer)
                            }
                        }
                    }
                } catch (exception: Exception) {
                    LogUtil.error(this, "copy error", exception)
                    newFile.delete()
                }
                startEffect(soundId, newPath, loopCount, volume, position)
            }
        }
    }

    private fun startEffect(
        soundId: Int,
        filePath: String,
        loopCount: Int,
        volume: Int,
        position: Int
    ) {
        // The effect is started first, and then volume and start position are applied to the same
        // sound ID.
        audioPlayer.playEffect(filePath, soundId, loopCount, false)
        audioPlayer.setVolume(soundId, volume)
        audioPlayer.seekTo(soundId, position)
    }

    override fun stopEffect(soundId: Int) {
        audioPlayer.stopEffect(soundId)
    }

    override fun pauseEffect(soundId: Int) {
        audioPlayer.pauseEffect(soundId)
    }

    override fun resumeEffect(soundId: Int) {
        audioPlayer.resumeEffect(soundId)
    }

    /**
     * Narrows the player's current position for this sound ID to Int.
     */
    override fun getEffectPosition(soundId: Int): Int {
        return audioPlayer.getCurrentDuration(soundId).toInt()
    }

    override fun setEffectPosition(soundId: Int, position: Int) {
        audioPlayer.seekTo(soundId, position)
    }

    override fun setEffectVolume(soundId: Int, volume: Int) {
        audioPlayer.setVolume(soundId, volume)
    }

    /**
     * Looks up the sound ID by the key derived from the URL. If no ID is found, 0 is returned.
     */
    override fun getEffectDuration(url: String): Int {
        val soundId = effectIds[url.getEffectKey()]
        return soundId?.let {
            audioPlayer.getDuration(it).toInt()
        } ?: run {
            return 0
        }
    }

    override fun setAllEffectsVolume(volume: Int) {
        audioPlayer.setVolumeAll(volume)
    }

    override fun resumeAllEffects() {
        audioPlayer.resumeAll()
    }

    override fun pauseAllEffects() {
        audioPlayer.pauseAll()
    }

    override fun stopAllEffects() {
        audioPlayer.stopAll()
    }

    override fun muteLocalAudio(mute: Boolean) {
        super.muteLocalAudio(mute)
        zegoApi.muteAudioPublish(mute)
    }

    override fun muteLocalVideo(mute: Boolean) {
        super.muteLocalVideo(mute)
        zegoApi.muteVideoPublish(mute)
    }

    /**
     * Muting adds the stream to pulledStreams and stops it if it is playing. Unmuting clears the
     * flag and restarts the stream only when it is available and not already playing.
     */
    override fun muteRemoteVideo(streamId: String, mute: Boolean) {
        super.muteRemoteVideo(streamId, mute)
        if (mute) {
            if (!pulledStreams.contains(streamId)) {
                pulledStreams.add(streamId)
            }
            if (playingStreams.contains(streamId)) {
                stopStream(streamId)
            }
        } else {
            pulledStreams.remove(streamId)
            // For example, if stream "a" was announced, muted (and so stopped), and is now
            // unmuted, it is in availableStreams but not in playingStreams, so startStream plays
            // it again, still honoring any audio mute on "a".
            if (availableStreams.contains(streamId) && !playingStreams.contains(streamId)) {
                startStream(streamId)
            } else {
                // An unmute for a stream that is unknown or already playing only logs an error.
                LogUtil.error(this, "not find this stream or stream is pulled ", Throwable())
            }
        }
    }

    /**
     * Records the audio mute in audioStreams so startStream can reapply it, and toggles audio on
     * the SDK right away even if the stream is not playing.
     */
    override fun muteRemoteAudio(streamId: String, mute: Boolean) {
        super.muteRemoteAudio(streamId, mute)
        if (mute) {
            if (!audioStreams.contains(streamId)) {
                audioStreams.add(streamId)
            }
        } else {
            audioStreams.remove(streamId)
        }
        zegoApi.activateAudioPlayStream(
            streamId,
            !mute
        )
    }

    /**
     * Returns the pooled view for this stream. The same view is handed to the SDK when the stream
     * is played or previewed.
     */
    override fun getRenderVideo(streamId: String, fitMode: Int): View {
        return viewHolder.getView(streamId, fitMode)
    }

    /**
     * Only updates the SDK's custom token. Remote streams are started by the login and
     * stream-update callbacks.
     */
    override fun startPlayingStream(token: String) {
        zegoApi.setCustomToken(token)
    }

    /**
     * Tears down the SDK, the audio player and the pooled views, and clears all stream tracking.
     */
    override fun destroy() {
        zegoApi.unInitSDK()
        audioPlayer.destroyAudioPlayer()
        viewHolder.clearViews()
        availableStreams.clear()
        playingStreams.clear()
        audioStreams.clear()
        pulledStreams.clear()
    }

    /**
     * Handles the login result on the main thread, so it does not run at the same time as the
     * other main-thread callbacks that touch the stream lists.
     */
    inner class ZegoLoginCompleteCallbackImpl : IZegoLoginCompletionCallback {
        override fun onLoginCompletion(status: Int, userStreamList: Array<ZegoStreamInfo>?) {
            AppExecutor.runOnMain {
                LogUtil.info(
                    this@ZegoLoginCompleteCallbackImpl,
                    "zego onLoginCompletion code:$status , userStream:$userStreamList"
                )
                // onLogin is reported only for status 0, but any streams returned are still
                // tracked and started below whatever the status.
                if (status == 0) {
                    handler?.onLogin(status, configuration.userId, 0)
                }
                // Streams present at login are started unless their video is muted.
                userStreamList?.forEach {
                    LogUtil.info(
                        this@ZegoLoginCompleteCallbackImpl,
                        "have stream id" + it.streamID
                    )
                    availableStreams.add(it.streamID)
                    if (!pulledStreams.contains(it.streamID)) {
                        startStream(it.streamID)
                    }
                }
            }
        }
    }

    /**
     * Only the publish state update is acted on, and it is only logged. The other publisher events
     * are ignored.
     */
    inner class PublisherCallbackImpl : IZegoLivePublisherCallback {
        override fun onCaptureVideoSizeChangedTo(width: Int, height: Int) {
        }

        override fun onCaptureAudioFirstFrame() {
        }

        override fun onCaptureVideoFirstFrame() {
        }

        override fun onPublishStateUpdate(
            errorCode: Int,
            streamId: String?,
            streamInfo: HashMap<String, Any>?
        ) {
            LogUtil.info(this, "publish stream stateCode:$errorCode")
        }

        override fun onPublishQualityUpdate(
            streamId: String?,
            quality: ZegoPublishStreamQuality?
        ) {
        }

        override fun onJoinLiveRequest(
            seq: Int,
            fromUserId: String?,
            fromUserName: String?,
            roomId: String?
        ) {
        }
    }

    /**
     * Forwards play state and remote camera changes to the handler on the main thread, and ignores
     * the other player events.
     */
    inner class ZegoLivePlayerCallbackImpl : IZegoLivePlayerCallback2 {
        override fun onVideoSizeChangedTo(streamId: String?, videoWidth: Int, videoHeight: Int) {
        }

        override fun onRecvEndJoinLiveCommand(
            requestId: String?,
            fromUserName: String?,
            roomId: String?
        ) {
        }

        override fun onInviteJoinLiveRequest(
            seq: Int,
            fromUserId: String?,
            fromUserName: String?,
            roomId: String?
        ) {
        }

        /**
         * State code 0 is reported as the stream having started, and any other code is passed to
         * onError unchanged.
         */
        override fun onPlayStateUpdate(errorCode: Int, streamId: String) {
            LogUtil.info(this, "zego onPlayStateUpdate stateCode$errorCode")
            AppExecutor.runOnMain {
                if (errorCode == 0) {
                    handler?.onStreamStarted(streamId)
                } else {
                    handler?.onError(errorCode)
                }
            }
        }

        override fun onPlayQualityUpdate(streamId: String?, quality: ZegoPlayStreamQuality?) {

        }

        override fun onRecvRemoteAudioFirstFrame(streamId: String?) {

        }

        override fun onRecvRemoteVideoFirstFrame(streamId: String?) {

        }

        override fun onRenderRemoteVideoFirstFrame(streamId: String?) {

        }

        /**
         * Camera status 1 is reported as true, and any other status as false.
         */
        override fun onRemoteCameraStatusUpdate(streamId: String, status: Int, reason: Int) {
            AppExecutor.runOnMain {
                handler?.onRemoteCameraStatus(status == 1, streamId)
            }
        }

        override fun onRemoteMicStatusUpdate(streamId: String?, status: Int, reason: Int) {

        }
    }

    /**
     * Passes the SDK init result code straight to the handler on the SDK's calling thread.
     */
    inner class InitSdkCallbackImpl : IZegoInitSDKCompletionCallback {
        override fun onInitSDK(code: Int) {
            LogUtil.info(this, "zego initCallBack result:$code")
            handler?.onInitSdk(code)
        }
    }

    /**
     * Forwards kick-out, disconnect and reconnect events to the handler, and keeps the stream
     * lists in sync with streams being added to or removed from the room.
     */
    inner class ZegoRoomCallbackImpl : IZegoRoomCallback {
        override fun onStreamExtraInfoUpdated(
            streamList: Array<ZegoStreamInfo>?,
            roomId: String?
        ) {
        }

        override fun onKickOut(reason: Int, roomId: String?, customReason: String?) {
            handler?.onKickedOut()
        }

        override fun onDisconnect(errorCode: Int, roomId: String?) {
            handler?.onDisconnect()
        }

        /**
         * Added streams are tracked and started unless their video is muted. Deleted streams are
         * untracked, stopped and reported. Other update types are ignored.
         */
        override fun onStreamUpdated(type: Int, streamList: Array<ZegoStreamInfo>?, roomId: String?) {
            LogUtil.info(this, "zego onStreamUpdated type:$type,streams:$streamList")
            AppExecutor.runOnMain {
                if (type == ZegoConstants.StreamUpdateType.Added) {
                    streamList?.forEach {
                        LogUtil.info(
                            this@ZegoRoomCallbackImpl,
                            "stream add streamId:" + it.streamID + " , userId" + it.userID
                        )
                        availableStreams.add(it.streamID)
                        if (!pulledStreams.contains(it.streamID)) {
                            startStream(it.streamID)
                        }
                    }
                } else if (type == ZegoConstants.StreamUpdateType.Deleted) {
                    streamList?.forEach {
                        LogUtil.info(
                            this@ZegoRoomCallbackImpl,
                            "stream delete streamId:" + it.streamID + ",userId" + it.userID
                        )
                        availableStreams.remove(it.streamID)
                        stopStream(it.streamID)
                        handler?.onStreamRemoved(it.streamID)
                    }
                }
            }
        }

        /**
         * A temporary break is only logged. Recovery is reported later through onReconnect.
         */
        override fun onTempBroken(errorCode: Int, roomId: String?) {
            LogUtil.info(this, "zego onTempBroken errorCode:$errorCode")
        }

        override fun onReconnect(errorCode: Int, roomId: String?) {
            handler?.onReconnect()
        }

        override fun onRecvCustomCommand(
            userId: String?,
            userName: String?,
            content: String?,
            roomId: String?
        ) {
        }
    }

    /**
     * Only the end of playback is forwarded, through playEndCallback with the sound ID. The
     * preload and play results are ignored.
     */
    inner class AudioPlayerCallback : IZegoAudioPlayerCallback {
        override fun onPlayEnd(soundId: Int) {
            playEndCallback?.invoke(soundId)
        }

        override fun onPreloadComplete(soundId: Int) {
        }

        override fun onPlayEffect(soundId: Int, code: Int) {
        }

        override fun onPreloadEffect(soundId: Int, code : Int) {

        }
    }

    /**
     * Reports local capture levels under this client's own streamId, and remote levels under each
     * stream's own ID.
     */
    inner class ZegoSoundLevelCallback : IZegoSoundLevelCallback {
        override fun onCaptureSoundLevelUpdate(soundLevelInfo: ZegoSoundLevelInfo?) {
            // A null info or sound level is reported as volume 0. Unlike the remote path below,
            // this runs on the SDK's thread.
            val volume = soundLevelInfo?.soundLevel?.toInt()?:0
            handler?.onAudioVolume(AudioVolumeInfo(configuration.streamId, volume), volume)
            callbacks.forEach {
                it.onSoundLevel(soundLevelInfo?.soundLevel?.toInt() ?: 0)
            }
        }

        override fun onSoundLevelUpdate(soundLevelInfos: Array<ZegoSoundLevelInfo>?) {
            soundLevelInfos?.forEach {
                // Posts one main-thread task per stream entry, not one per update.
                AppExecutor.runOnMain {
                    val volume = it.soundLevel.toInt()
                    handler?.onAudioVolume(AudioVolumeInfo(it.streamID, volume), volume)
                }
            }
        }
    }

    /**
     * Turns room user updates into join and leave events on the main thread, and ignores messages
     * and online counts.
     */
    inner class ZegoImCallback : IZegoIMCallback {
        override fun onRecvRoomMessage(roomId: String?, messages: Array<out ZegoRoomMessage>?) {
        }

        override fun onUserUpdate(userList: Array<out ZegoUserState>?, updateType: Int) {
            AppExecutor.runOnMain {
                userList?.forEach {
                    // An update flag of 1 is treated as a join, and any other flag as a leave.
                    if (it.updateFlag == 1) {
                        LogUtil.info(
                            this@ZegoImCallback,
                            "user add userId:" + it.userID
                        )
                        handler?.onUserJoined(it.userID, 0)
                    } else {
                        LogUtil.info(
                            this@ZegoImCallback,
                            "user delete userId:" + it.userID
                        )
                        handler?.onUserLeft(it.userID)
                    }
                }
            }
        }

        override fun onUpdateOnlineCount(roomId: String?, count: Int) {

        }

        override fun onRecvBigRoomMessage(
            roomId: String?,
            messages: Array<out ZegoBigRoomMessage>?
        ) {
        }
    }

    /**
     * Marks the stream as playing, starts it in its pooled view, and turns its audio on unless the
     * stream is in audioStreams. The view mode is then set to aspect fill.
     */
    private fun startStream(streamId: String) {
        LogUtil.info(this, "start playing stream $streamId")
        playingStreams.add(streamId)
        val audioStream = !audioStreams.contains(streamId)
        zegoApi.startPlayingStream(streamId, viewHolder.getView(streamId))
        zegoApi.activateAudioPlayStream(streamId, audioStream)
        zegoApi.setViewMode(ZegoVideoViewMode.ScaleAspectFill, streamId)
    }

    /**
     * Removes the stream from playingStreams even if the SDK call fails, so a later unmute can try
     * to start it again.
     */
    private fun stopStream(streamId: String) {
        playingStreams.remove(streamId)
        zegoApi.stopPlayingStream(streamId)
    }
}
