/*
 * Builds an immutable set of engine settings through the nested EngineConfigurationBuilder. A
 * caller makes a builder from a Context, chains setters (each one returns the builder through
 * apply), and then calls build(). build() passes the builder's values to the private constructor
 * in order, then copies liteMode, dualStream, enableBeauty, volumeIndication and clientId into
 * properties whose setters only this class can use. Any value the caller never sets keeps the
 * builder's default.
 */
package com.alvivel.aoc.engine

import android.content.Context

/**
 * The constructor is private, so instances come only from the builder. enableLog and roomConfig
 * are private vals that appear nowhere except in toString.
 */
class EngineConfiguration private constructor(
    val context: Context,
    val debug: Boolean,
    val enableAudio: Boolean,
    val token: String?,
    val appSign: ByteArray?,
    val appId: String?,
    val roomId: String?,
    val channelId: String?,
    val userId: String,
    val streamId: String,
    val userName: String?,
    private val enableLog: Boolean,
    val logPath: String?,
    val logSize: Long,
    val enableVideo: Boolean,
    val enableLocalVideo: Boolean,
    val enableLocalAudio: Boolean,
    val adjustPlaybackSignalVolume: Int,
    val channelProfile: ChannelProfile?,
    val clientRole: ClientRole?,
    val enableWebSdkInteroperability: Boolean,
    val videoProfile: Int,
    private val roomConfig: Boolean,
    val enableRemote: Boolean,
    val enableScreen: Boolean
) {

    /**
     * These five are not constructor parameters. Their setters are private, so after construction
     * only code inside EngineConfiguration can assign them, and the nested builder's build() does
     * exactly that.
     */
    var liteMode: Boolean = false
        private set
    var dualStream: Boolean = false
        private set
    var enableBeauty: Boolean = false
        private set
    var volumeIndication: Boolean = false
        private set
    var clientId: String? = null
        private set

    /**
     * Optional setting: the builder leaves channelProfile null unless setChannelProfile is called.
     */
    enum class ChannelProfile {
        COMMUNICATION,
        LIVE,
        GAME
    }

    /**
     * Optional setting: clientRole stays null unless setClientRole is called.
     */
    enum class ClientRole {
        BROADCASTER,
        AUDIENCE
    }

    /**
     * Each build() call makes a new EngineConfiguration from the builder's current fields. A
     * builder can therefore be changed and built again without affecting configurations it already
     * produced.
     */
    class EngineConfigurationBuilder(private val context: Context) {

        private var debug: Boolean = false
        private var enableAudio: Boolean = false
        private var token: String? = null
        private var appSign: ByteArray? = null
        private var appId: String? = null
        private var roomId: String? = null
        private var channelId: String? = null
        private var userId: String = ""
        private var streamId: String = ""
        private var userName: String? = null
        /**
         * No setter below changes enableLog, logSize, enableLocalVideo or roomConfig, so build()
         * always passes their defaults (false, 2048, true, true).
         */
        private var enableLog = false
        private var logPath: String? = null
        private var logSize: Long = 2048
        private var enableVideo: Boolean = true
        private var enableLocalVideo: Boolean = true
        private var enableLocalAudio: Boolean = true
        /**
         * The builder does no range check, so any Int passed to setAdjustPlaybackSignalVolume or
         * setVideoProfile reaches the configuration as given.
         */
        private var adjustPlaybackSignalVolume: Int = -1
        private var channelProfile : ChannelProfile? = null
        private var clientRole : ClientRole? = null
        private var enableWebSdkInteroperability : Boolean = false
        private var videoProfile : Int = -1
        private var roomConfig = true
        private var enableRemote = false
        private var enableScreen: Boolean = false
        private var liteMode: Boolean = false
        private var dualStream: Boolean = false
        private var enableBeauty: Boolean = false
        private var volumeIndication: Boolean = false
        private var clientId: String? = null

        fun liteMode(liteMode: Boolean) = apply { this.liteMode = liteMode }

        fun dualStream(dualStream: Boolean) = apply { this.dualStream = dualStream }

        fun enableBeauty(enableBeauty: Boolean) = apply { this.enableBeauty = enableBeauty }

        fun volumeIndication(volumeIndication: Boolean) = apply { this.volumeIndication = volumeIndication }

        /**
         * The setter takes a non-null String, but the field is nullable, so a builder that never
         * calls clientId() produces a null clientId.
         */
        fun clientId(clientId: String) = apply { this.clientId = clientId }

        fun setAdjustPlaybackSignalVolume(adjustPlaybackSignalVolume: Int) = apply { this.adjustPlaybackSignalVolume = adjustPlaybackSignalVolume }

        fun setAppId(appId: String) = apply { this.appId = appId }

        /**
         * Only the array reference is stored, and build() hands that same reference on. Later
         * writes to the caller's array show up in the built configuration.
         */
        fun setAppSign(sign: ByteArray) = apply { this.appSign = sign }

        fun setChannelId(channelId: String) = apply { this.channelId = channelId }

        fun setChannelProfile(channelProfile: ChannelProfile) = apply { this.channelProfile = channelProfile }

        fun setClientRole(clientRole: ClientRole) = apply { this.clientRole = clientRole }

        fun setDebug(debug: Boolean) = apply { this.debug = debug }

        fun setEnableRemote(enableRemote: Boolean) = apply { this.enableRemote = enableRemote }

        fun setEnableLocalAudio(enableLocalAudio: Boolean) = apply { this.enableLocalAudio = enableLocalAudio }

        fun setEnableVideo(enableVideo: Boolean) = apply { this.enableVideo = enableVideo }

        fun setEnableWebSdkInteroperability(enableWebSdkInteroperability: Boolean) = apply { this.enableWebSdkInteroperability = enableWebSdkInteroperability }

        fun setEnableScreen(enableScreen: Boolean) = apply { this.enableScreen = enableScreen }

        fun setLogPath(logPath: String) = apply { this.logPath = logPath }

        fun setRoomId(roomId: String) = apply { this.roomId = roomId }

        fun setStreamId(streamId: String) = apply { this.streamId = streamId }

        fun setEnableAudio(enableAudio: Boolean) = apply { this.enableAudio = enableAudio }

        fun setToken(token: String) = apply { this.token = token }

        fun setUserId(userId: String) = apply { this.userId = userId }

        fun setUserName(userName: String) = apply { this.userName = userName }

        fun setVideoProfile(videoProfile: Int) = apply { this.videoProfile = videoProfile }

        /**
         * Arguments are positional and must follow the constructor's order. Many neighbouring
         * parameters share a type (runs of Boolean and String?), so swapping two of them would
         * still compile.
         */
        fun build() : EngineConfiguration {
            return EngineConfiguration(context, debug, enableAudio, token, appSign, appId, roomId, channelId, userId, streamId, userName, enableLog, logPath,
                logSize, enableVideo, enableLocalVideo, enableLocalAudio, adjustPlaybackSignalVolume, channelProfile, clientRole, enableWebSdkInteroperability, videoProfile,
                roomConfig, enableRemote, enableScreen).also {
                it.liteMode = liteMode
                it.dualStream = dualStream
                it.enableBeauty = enableBeauty
                it.volumeIndication = volumeIndication
                it.clientId = clientId
            }
        }
    }

    /**
     * appSign goes through contentToString so its bytes print instead of the array's identity.
     * enableAudio, enableLocalVideo, enableLocalAudio, enableRemote, enableScreen and the five
     * post-build properties are not printed.
     */
    override fun toString(): String {
        return "EngineConfiguration(context=$context, debug=$debug, token=$token, " +
                "appSign=${appSign?.contentToString()}, appId=$appId, " +
                "roomId=$roomId, channelId=$channelId, userId='$userId', " +
                "streamId='$streamId', userName=$userName, " +
                "enableLog=$enableLog, logPath=$logPath, logSize=$logSize, " +
                "enableVideo=$enableVideo, adjustPlaybackSignalVolume=$adjustPlaybackSignalVolume, " +
                "channelProfile=$channelProfile, clientRole=$clientRole, enableWebSdkInteroperability=$enableWebSdkInteroperability, " +
                "videoProfile=$videoProfile, roomConfig=$roomConfig)"
    }


}
