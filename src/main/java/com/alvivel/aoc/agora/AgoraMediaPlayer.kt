/*
 * Adapts the Agora media player kit to the VideoPlayer interface. Most playback calls run the base
 * implementation first, then forward to the kit and return the kit's result code. A private
 * observer turns the kit's state and error enums into integer codes and passes them, tagged with
 * name, to the observer inherited from VideoPlayer. Mute state and volume are cached locally, and
 * destroy unregisters the observer before releasing the kit.
 */
package com.alvivel.aoc.agora

import android.content.Context
import android.view.View
import io.agora.mediaplayer.AgoraMediaPlayerKit
import io.agora.mediaplayer.Constants
import io.agora.mediaplayer.MediaPlayerObserver
import logging.LogUtil
import videoplayer.VideoPlayer

class AgoraMediaPlayer(context: Context, renderView: View) : VideoPlayer(renderView) {
    private var mute = false
    private var mVolume = 100
    private val player = AgoraMediaPlayerKit(context)

    companion object {
        const val name = "AGORA"
    }

    /**
     * Only state changes are forwarded; the other callbacks below are empty and drop their events.
     */
    private val mediaObserver = object : MediaPlayerObserver() {
        override fun onPlayerStateChanged(
            state: Constants.MediaPlayerState?,
            reason: Constants.MediaPlayerError?
        ) {
            LogUtil.log(this, "onPlayerStateChanged:$state,error:$reason")
            val errorID = when (reason) {
                Constants.MediaPlayerError.PLAYER_ERROR_NONE -> 0
                Constants.MediaPlayerError.PLAYER_ERROR_INVALID_ARGUMENTS -> -1
                Constants.MediaPlayerError.PLAYER_ERROR_INTERNAL -> -2
                Constants.MediaPlayerError.PLAYER_ERROR_NO_RESOURCE -> -3
                Constants.MediaPlayerError.PLAYER_ERROR_INVALID_MEDIA_SOURCE -> -4
                Constants.MediaPlayerError.PLAYER_ERROR_UNKNOWN_STREAM_TYPE -> -5
                Constants.MediaPlayerError.PLAYER_ERROR_OBJ_NOT_INITIALIZED -> -6
                Constants.MediaPlayerError.PLAYER_ERROR_CODEC_NOT_SUPPORTED -> -7
                Constants.MediaPlayerError.PLAYER_ERROR_VIDEO_RENDER_FAILED -> -8
                Constants.MediaPlayerError.PLAYER_ERROR_INVALID_STATE -> -9
                Constants.MediaPlayerError.PLAYER_ERROR_URL_NOT_FOUND -> -10
                Constants.MediaPlayerError.PLAYER_ERROR_INVALID_CONNECTION_STATE -> -11
                Constants.MediaPlayerError.PLAY_ERROR_SRC_BUFFER_UNDERFLOW -> -12
                // Unmapped error, not reported to the observer
                else -> -2048
            }
            // State codes do not follow enum order: PLAYBACK_COMPLETED maps to 5 and
            // ALL_LOOPS_COMPLETED to 4. Any other state, including null, becomes 0.
            val stateID = when (state) {
                Constants.MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED -> 1
                Constants.MediaPlayerState.PLAYER_STATE_PLAYING -> 2
                Constants.MediaPlayerState.PLAYER_STATE_PAUSED -> 3
                Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_COMPLETED -> 5
                Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_ALL_LOOPS_COMPLETED -> 4
                Constants.MediaPlayerState.PLAYER_STATE_FAILED -> 100
                else -> 0
            }
            observer?.onStateChanged(name, stateID)
            // -2048 is the else-branch sentinel, so PLAYER_ERROR_NONE still reaches onError as 0,
            // and only unmapped or null reasons are dropped. onStateChanged is sent first in every
            // case.
            if (errorID != -2048) {
                observer?.onError(name, errorID)
            }
        }

        override fun onPlayerEvent(eventCode: Constants.MediaPlayerEvent?) {

        }

        override fun onPositionChanged(positionMs: Long) {

        }

        override fun onPlayBufferUpdated(playCachedBuffer: Long) {

        }

        override fun onMetaData(type: Constants.MediaPlayerMetadataType?, data: ByteArray?) {

        }

        override fun onPreloadEvent(src: String?, event: Constants.MediaPlayerPreloadEvent?) {

        }
    }

    /**
     * mediaObserver is declared above this block, and Kotlin initializes in declaration order, so
     * it is already set when it is registered here.
     */
    init {
        LogUtil.log(this, "init agora media player")
        player.setRenderMode(2)
        player.setView(renderView)
        player.registerPlayerObserver(mediaObserver)
    }

    override fun openVideo(url: String, position: Long, volume: Int): Int {
        super.openVideo(url, position, volume)
        return if (url.isNotEmpty()) {
            // A negative start position is clamped; for example, -500 becomes 0. super.openVideo
            // runs even when the url is empty.
            val pos = if (position < 0) 0L else position
            player.open(url, pos)
        } else {
            // Empty url
            -9999
        }
    }

    override fun stopVideo(): Int {
        super.stopVideo()
        return player.stop()
    }

    override fun pauseVideo(): Int {
        super.pauseVideo()
        return player.pause()
    }

    override fun playVideo(): Int {
        LogUtil.log(this, "playVideo")
        return player.play()
    }

    override fun resumeVideo(): Int {
        super.resumeVideo()
        return player.play()
    }

    override fun seekVideoPosition(position: Long): Int {
        super.seekVideoPosition(position)
        return player.seek(position)
    }

    override fun getCurrentVideoPosition(): Long {
        super.getCurrentVideoPosition()
        return player.getPlayPosition()
    }

    override fun getVideoDuration(): Long {
        super.getVideoDuration()
        return player.getDuration()
    }

    override fun getVideoPlayStats(): Int {
        super.getVideoPlayStats()
        // Returns the kit's raw state, not the stateID numbers sent through onStateChanged.
        return player.getState()
    }

    override fun adjustVolume(volume: Int): Int {
        super.adjustVolume(volume)
        // mVolume keeps the requested value even when it is out of range: adjustVolume(150) stores
        // 150 but sets the playout volume to 100, and -1 behaves the same way.
        mVolume = volume
        return if (volume in 0..100) {
            player.adjustPlayoutVolume(volume)
        } else {
            player.adjustPlayoutVolume(100)
        }
    }

    override fun mute(mute: Boolean): Int {
        super.mute(mute)
        this.mute = mute
        return player.mute(mute)
    }

    /**
     * Reports the flag last passed to mute, which is false until mute is called, rather than
     * querying the kit.
     */
    override fun isMute(): Boolean {
        return mute
    }

    override fun destroy() {
        super.destroy()
        // The observer is removed before the kit is destroyed, the reverse of the order used in
        // init.
        player.unregisterPlayerObserver(mediaObserver)
        player.destroy()
    }
}
