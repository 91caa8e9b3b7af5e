/*
 * Plays a room's music videos in three lesson phases and reports each play. The constructor builds
 * the player view and a deferred request for the room's URL lists. playMv runs that request on
 * first use, fills beforeUrls, inUrls and afterUrls, then routes by CLSTIME. Each video gets a
 * fresh PlayerObserver whose finished callback starts the next video, so playback chains itself
 * until stop clears the playing flag that each step checks. Opens and stops outside after-class
 * are broadcast over the room socket and logged.
 */
package com.alvivel.android.aoc

import android.content.Context
import com.alvivel.android.aoc.model.AocEventLogger
import com.alvivel.android.aoc.model.RetrofitManager
import com.alvivel.android.aoc.model.obj.ARoom
import com.alvivel.android.aoc.model.obj.Event
import com.alvivel.android.aoc.model.obj.MVUrl
import com.alvivel.android.aoc.socket.AocRoomSocket
import com.alvivel.android.aoc.view.AocMediaPlayerView
import com.alvivel.android.aoc.vm.EmitObject
import com.alvivel.logcollector.LogCollector
import com.alvivel.logcollector.model.LogDataMap
import com.google.gson.Gson
import app.classroom.ui.addTo
import logging.LogUtil
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import videoplayer.PlayerObserver

class AocPlayMV private constructor(
  context: Context, private val room: ARoom
) {
  companion object Factory {
    private var instance: AocPlayMV? = null
    fun get(context: Context, room: ARoom): AocPlayMV {
      // instance is never stored, so every call builds a new player
      return instance ?: synchronized(this) {
        instance ?: AocPlayMV(context, room)
      }
    }
  }

  private var inClassStarted = false

  var mvUrl: MVUrl? = null

  /**
   * The init block always assigns this. Its map step parses the response into mvUrl and the three
   * lists as a side effect, and playMv subscribes to it only while mvUrl is null.
   */
  val mvUrlObservable: Observable<Unit>?

  private val disposables = CompositeDisposable()

  /**
   * Position in beforeUrls. BEFORE resets it to 0, and each finished pre-class video advances it.
   */
  var beforeMvIndex = 0
  private var playing: Boolean = false

  /**
   * Shared by inUrls and afterUrls and never reset here, so it carries over when the list changes.
   * playVideoList wraps it into range: 4 with three after-class URLs plays item 1.
   */
  var playIndex = 0
  val playerView: AocMediaPlayerView

  val afterUrlCount: Int
    get() = afterUrls.size
  var afterUrls: ArrayList<String> = arrayListOf()
  var beforeUrls: ArrayList<String> = arrayListOf()
  var inUrls: ArrayList<String> = arrayListOf()
  val inUrlCount: Int
    get() = inUrls.size
  /**
   * Receives 3 while a before video plays, 4 while an in-list video plays, and 5 during
   * after-class.
   */
  var onStateChange: (Int) -> Unit = {}

  init {
    val remote =
      RetrofitManager.cService.getMVUrl(room.roomId)
    mvUrlObservable = remote.map {
      mvUrl = Gson().fromJson(it.toString(), MVUrl::class.java)
      mvUrl?.apply {
        // A list missing from the response keeps the previous list, which starts out empty.
        if (beforeUrlList != null) beforeUrls =
            beforeUrlList as ArrayList<String>
        if (inUrlList != null) inUrls =
            inUrlList as ArrayList<String>
        if (afterUrlList != null) afterUrls =
            afterUrlList as ArrayList<String>
      }
    }
    playerView = AocMediaPlayerView(context).apply {
      initVendor(room.authInfo?.videoAuth?.videoVendorCode ?: "")
    }
  }

  private fun logVideoOpen(url: String, lessonTimeState: String, timestamp: Long) {

    // Action 1 is broadcast to the room as realPlayer before the two log calls.
    sendPlayEvent(Event(1, url))

    @Suppress("DEPRECATION") val dataMap = LogDataMap().apply {
      put("url", url)
      put("type", null)
    }
    LogCollector.event("video_open", null, dataMap)

    val params = mutableMapOf<String, String>().apply {
      put("aoc_activity", "mv_begin_play")
      put("aoc_mv_url", url)
      put("aoc_lesson_time_state", lessonTimeState)
      put("aoc_timestamp", timestamp.toString())
    }
    AocEventLogger.logEventWithParams("Aoc", params)
  }

  /**
   * Plays the urls of urlList one after another, starting at playIndex.
   * @param lessonTimeState "pre-class", "in-class" or "after-class"
   */
  private fun playVideoList(
    urlList: ArrayList<String>,
    lessonTimeState: String,
    timestamp: Long,
  ) {
    // stop clears playing, so a finished callback that arrives afterward starts nothing.
    if (!playing) {
      return
    }
    LogUtil.log(this, "playVideo")
    val after = "after-class" == lessonTimeState
    // The modulo wraps the index so the list loops. With size 3, index 3 plays item 0. An empty
    // urlList plays nothing, since size 0 would make the modulo throw.
    if (urlList.isEmpty()) {
      return
    }
    playIndex %= urlList.size
    val url = urlList[playIndex]
    // The observer is replaced before opening, so its callbacks refer to this url and this list.
    playerView.setObserver(object :
      PlayerObserver {
      override fun onError(name: String, error: Int) {
        AocEventLogger.logError("play mv error:($error:$error)")
      }

      override fun onStateChanged(name: String, status: Int) {
        // 1: ready, 2: playing, 5: finished
        when (status) {
          1 -> {
            LogUtil.log(this, "start play video")
            playerView.playVideo()
          }
          // Pre-class and in-class both report 4. Only after-class reports 5.
          2 -> onStateChange(if (lessonTimeState != "after-class") 4 else 5)
          5 -> {
            playerView.stopVideo()
            if (!after) logVideoStop(url, timestamp)
            // Advancing and recursing chains the list, and the modulo turns the end back to the
            // first item.
            playIndex++
            playVideoList(urlList, lessonTimeState, timestamp)
          }
        }
      }
    })
    playerView.openVideo(url)
    // After-class plays send no socket event and no open or stop logs.
    if (!after) {
      logVideoOpen(url, lessonTimeState, timestamp)
    }
  }

  private fun sendPlayEvent(event: Event) {
    // Only actions 1 and 2 are sent, and any other action is dropped. The participant id falls
    // back to an empty string in the payload but to 0 for the socket.
    val payloadAction = if (event.action == 1) "realPlayer" else "stop"
    if (event.action == 1 || event.action == 2) {
      val emitLesson = EmitObject.toJson(
          "recordMvPlayStatuts", room.roomId, EmitObject.generateMVPayload(
              payloadAction, event.value, room.user.participant?.id ?: ""
          )
      )
      AocRoomSocket.getInstance(
          room.signalingRoomAccessToken, room.user.participant?.id ?: "0", room.signalingRoomId
      ).postEvent("broadcastInRoom", emitLesson)
    }
  }

  private fun logVideoStop(url: String, timestamp: Long) {
    // The label comes from the timestamp alone: -1 gives pre-class, 0 through 25 gives in-class,
    // and 26 or more gives after-class.
    val lessonTimeState: String = if (timestamp < 0) {
      "pre-class"
    } else if (0L <= timestamp && timestamp < 26L) {
      "in-class"
    } else {
      "after-class"
    }

    sendPlayEvent(Event(2, url))

    val params = mutableMapOf<String, String>().apply {
      put("aoc_activity", "mv_stop_play")
      put("aoc_lesson_time_state", lessonTimeState)
      put("aoc_timestamp", timestamp.toString())
    }
    AocEventLogger.logEventWithParams("Aoc", params)
  }

  private fun playAfterClass(timestamp: Long) {
    playVideoList(afterUrls, "after-class", timestamp)
  }

  private fun playBeforeMv(timestamp: Long) {
    if (!playing) {
      return
    }
    LogUtil.log(this, "playBeforeMv")
    // Hands over to the in list, labeled pre-class, when there are no before videos or all of them
    // have played.
    if (beforeUrls.isEmpty() or (beforeMvIndex >= beforeUrls.size)) {
      playUrlList("pre-class", timestamp)
      return
    }
    playerView.setObserver(object :
      PlayerObserver {
      override fun onError(name: String, error: Int) {
        AocEventLogger.logError("play mv error:($error:$error)")
      }

      override fun onStateChanged(name: String, status: Int) {
        // 1: ready, 2: playing, 5: finished
        when (status) {
          1 -> {
            LogUtil.log(this, "start play video")
            playerView.playVideo()
          }
          2 -> onStateChange(3)
          5 -> {
            playerView.stopVideo()
            // Before videos play once each, in order. After the last one, the looping in list
            // takes over.
            beforeMvIndex++
            if (beforeMvIndex < beforeUrls.size) {
              playBeforeMv(timestamp)
            } else {
              playUrlList("pre-class", timestamp)
            }
          }
        }
      }
    })
    val url = beforeUrls[beforeMvIndex]
    playerView.openVideo(url)
  }

  private fun playInClass(timestamp: Long) {
    playUrlList("in-class", timestamp)
  }

  private fun playUrlList(lessonTimeState: String, timestamp: Long) {
    playVideoList(inUrls, lessonTimeState, timestamp)
  }

  private fun dispatchClsTime(cls: CLSTIME, timestamp: Long) {
    when (cls) {
      CLSTIME.BEFORE -> {
        beforeMvIndex = 0
        playBeforeMv(timestamp)
      }
      CLSTIME.IN -> {
        inClassStarted = true
        playInClass(timestamp)
      }
      CLSTIME.AFTER -> playAfterClass(timestamp)
    }
  }

  fun release() {
    disposables.dispose()
    playerView.release()
    stop(0L)
  }

  /**
   * Stop Play MV
   */
  fun stop(timestamp: Long) {
    playing = false
    playerView.stopVideo()
  }

  /**
   * playing is set before the possible network wait, so a stop during that wait makes the
   * dispatched play return early. The subscription goes into disposables so that release disposes
   * it.
   */
  fun playMv(cls: CLSTIME, timestamp: Long) {
    playing = true
    LogUtil.log(this, "playMv cls:$cls,timestamp:$timestamp")
    if (mvUrl == null) {
      // Without parsed URLs yet, dispatch waits for the request. A failure only prints the stack
      // trace, and nothing plays.
      mvUrlObservable?.subscribe({
        dispatchClsTime(cls, timestamp)
      }, { it.printStackTrace() })?.addTo(disposables)

    } else {
      dispatchClsTime(cls, timestamp)
    }

  }
}
