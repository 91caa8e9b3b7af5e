/*
 * Drives an Android VideoView and reports its progress to the observer as integer states from
 * STATE. Listeners registered in init capture the MediaPlayer once it is prepared and reapply the
 * stored volume. They then move the state to PLAYING on the first rendered frame and to COMPLETED
 * at the end, while stopVideo sets STOPPED. Volume and mute are kept in fields so they can be
 * applied to whichever MediaPlayer is current. Callers open a URL, then play.
 */
package videoplayer

import android.media.MediaPlayer
import android.net.Uri
import android.widget.VideoView
import logging.LogUtil

class VideoViewPlayer(
  private val videoView: VideoView
) : VideoPlayer(videoView) {

  /**
   * Null until onPrepared and after stopVideo or destroy; until it is set, volume calls only
   * update the fields.
   */
  private var mediaPlayer: MediaPlayer? = null
  private var videoUrl: String? = null
  private var state: Int = STATE.IDLE
  private var muted: Boolean = false
  private var volume: Int = 100

  init {
    videoView.setOnErrorListener { _, what, error ->
      LogUtil.log(this,"onError what$what,error$error")

      observer?.onError("DefaultPlayer", error)

      // Returning true marks the error handled, so VideoView neither shows its own error dialog
      // nor calls the completion listener.
      true
    }

    videoView.setOnPreparedListener {
      LogUtil.log(this,"onPrepared")
      mediaPlayer = it
      // Applies the volume stored by openVideo or an earlier adjustVolume to the newly prepared
      // player.
      adjustVolume(volume)
      setState(STATE.PREPARING)
    }

    videoView.setOnInfoListener { _, what, _ ->

      if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
        setState(STATE.PLAYING)
      }

      // Every info event is reported as handled, but only the start of rendering changes state.
      true
    }

    videoView.setOnCompletionListener {
      LogUtil.log(this,"onCompletion")
      setState(STATE.COMPLETED)
    }
  }

  private fun setState(state: Int) {
    this.state = state
    observer?.onStateChanged("DefaultPlayer", state)
  }

  override fun adjustVolume(volume: Int): Int {
    super.adjustVolume(volume)
    this.volume = volume
    val realVolume = if (muted) 0f else volume / 100.0f
    // 0 to 100 reach the player (50 gives 0.5f); values outside leave its level unchanged. While
    // muted the level stays 0, and the stored volume comes back on unmute.
    if (realVolume >= 0.0f && realVolume <= 1.0f) {
      mediaPlayer?.setVolume(realVolume, realVolume)
    }
    return 0
  }

  override fun destroy() {
    super.destroy()

    videoView.stopPlayback()
    mediaPlayer = null
  }

  override fun isMute(): Boolean = muted

  override fun mute(mute: Boolean): Int {
    super.mute(mute)

    // After stopVideo there is no player to adjust, so the call returns without changing muted.
    if (state == STATE.STOPPED) {
      return 0
    }

    val realVolume = if (mute) 0f else volume / 100.0f
    mediaPlayer?.setVolume(realVolume, realVolume)

    // Updated after the level is applied; adjustVolume reads it to keep the player at 0 while
    // muted.
    muted = mute

    return 0
  }

  override fun openVideo(url: String, position: Long, volume: Int): Int {
    super.openVideo(url, position, volume)
    videoUrl = url
    videoView.setVideoURI(Uri.parse(url))
    // After setVideoURI, which resets the pending seek.
    if (position > 0) {
      seekVideoPosition(position)
    }
    // Only stored here; it reaches the player when onPrepared calls adjustVolume.
    this.volume = volume
    return 0
  }

  override fun playVideo(): Int {
    super.playVideo()
    videoView.requestFocus()
    videoView.start()
    return 0
  }

  override fun seekVideoPosition(position: Long): Int {
    super.seekVideoPosition(position)
    // VideoView takes the position as an Int of milliseconds.
    videoView.seekTo(position.toInt())
    return 0
  }

  override fun stopVideo(): Int {
    super.stopVideo()
    videoView.stopPlayback()
    // stopPlayback released the player; the next prepare hands a new one.
    mediaPlayer = null
    setState(STATE.STOPPED)
    return 0
  }

  /**
   * Observers receive these numbers through onStateChanged; no state uses 3.
   */
  companion object STATE {
    const val IDLE = 0
    const val PREPARING = 1
    const val PLAYING = 2
    const val STOPPED = 4
    const val COMPLETED = 5
  }
}
