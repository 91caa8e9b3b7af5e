/*
 * Defines a base player bound to one render view. Each operation logs its name and arguments, then
 * returns 0 without playing anything. Subclasses override the operations they support and call
 * super to keep the log. Only isMute must be implemented, and destroy also clears the observer so
 * that no later events reach it.
 */
package videoplayer

import android.view.View
import logging.LogUtil

abstract class VideoPlayer(
  val renderView: View
) {

  /**
   * Subclasses send their events here; destroy sets it back to null.
   */
  var observer: PlayerObserver? = null

  open fun adjustVolume(volume: Int): Int {
    LogUtil.log(this, "adjustVolume")
    return 0
  }

  open fun destroy() {
    LogUtil.log(this, "destroy")
    observer = null
  }

  open fun getCurrentVideoPosition(): Long {
    LogUtil.log(this, "getCurrentVideoPosition")
    return 0
  }

  open fun getVideoDuration(): Long {
    LogUtil.log(this, "getVideoDuration")
    return 0
  }

  open fun getVideoPlayStats(): Int {
    LogUtil.log(this, "getVideoPlayStats")
    return 0
  }

  open fun mute(mute: Boolean): Int {
    LogUtil.log(this, "mute $mute")
    return 0
  }

  open fun openVideo(url: String, position: Long, volume: Int): Int {
    LogUtil.log(this, "openVideo url:$url,position:$position,volume:$volume")
    return 0
  }

  open fun pauseVideo(): Int {
    LogUtil.log(this, "pauseVideo")
    return 0
  }

  open fun playVideo(): Int {
    LogUtil.log(this, "playVideo")
    return 0
  }

  open fun resumeVideo(): Int {
    LogUtil.log(this, "resumeVideo")
    return 0
  }

  open fun seekVideoPosition(position: Long): Int {
    LogUtil.log(this, "seekVideoPosition position:$position")
    return 0
  }

  open fun stopVideo(): Int {
    LogUtil.log(this, "stopVideo")
    return 0
  }

  abstract fun isMute(): Boolean

}
