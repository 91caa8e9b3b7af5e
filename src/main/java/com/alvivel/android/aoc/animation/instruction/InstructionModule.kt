/*
 * Fetches the instruction list from InstructionService and prefetches each instruction's
 * animation, audio and playback animation files to local storage. preloadInstruction runs the
 * request on the IO dispatcher within the view model scope. For each asset it derives a file name
 * and cache key, and starts a FileDownloader task only when the file is absent. When a task
 * completes, PreloadDownloadListener stores the file path in ExperimentCache under that key, so
 * the cache holds paths only for finished downloads.
 */
package com.alvivel.android.aoc.animation.instruction

import com.alvivel.android.aoc.ScopedViewModel
import com.alvivel.android.aoc.data.ApiResult
import com.alvivel.android.aoc.data.api.InstructionService
import com.alvivel.android.aoc.data.safeApiCall
import com.alvivel.android.aoc.model.obj.InstructionData
import effect.StarEffectHelper
import filestore.FileHelper
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import startup.SdkInitializer
import util.ExperimentCache
import logging.LogUtil
import java.io.File

class InstructionModule(
    private val service: InstructionService
) : ScopedViewModel() {

  init {
    // Must run before startDownload, which calls FileDownloader.getImpl().
    FileDownloader.init(SdkInitializer.getContext())
  }

  /**
   * Downloads run through FileDownloader, which init has set up with the SDK context; the listener
   * records the path only once the download completes.
   */
  private fun startDownload(url: String, filePath: String, cacheKey: String) {
    LogUtil.log(this, "url:$url,filePath$filePath")
    FileDownloader.getImpl().create(url)
        .setPath(filePath)
        .setListener(PreloadDownloadListener(cacheKey, filePath))
        .start()
  }

  private fun fileExists(path: String): Boolean {
    val file = File(path)
    return file.isFile && file.exists()
  }

  fun preloadInstruction() {
    scope.launch {
      // Any non-Success result, or a null body or data, ends the preload with nothing downloaded;
      // the data is then cast to a map keyed by instruction name.
      val response = safeApiCall(Dispatchers.IO) { service.getInstruction() }

      (response as? ApiResult.Success)?.data?.body()?.data?.let {
        (it as Map<String, InstructionData>).forEach { (instructionName, instructionData) ->
          if (StarEffectHelper.getSkipKeys().contains(instructionName)) {
            return@forEach
          }

          LogUtil.log(this, "key:$instructionName")

          // 动画文件
          val lottieUrl = instructionData.src
          if (!lottieUrl.isNullOrEmpty()) {
            // Example: name "clap" with a src ending in "anim.json" gives "clap.json" and key
            // "clap_lottie"; the extension is whatever follows the URL's last dot.
            val lottieFileName =
                "$instructionName.${lottieUrl.split(".").last()}"
            // The key keeps only the text before the first dot of the file name, so an instruction
            // name containing a dot is cut short there.
            val cacheKey = "${lottieFileName.split(".").first()}_lottie"
            val filePath = lottiePath(lottieFileName)
            // An existing file is never downloaded again, so a changed URL for the same name keeps
            // the old file.
            if (!fileExists(filePath)) {
              startDownload(lottieUrl, filePath, cacheKey = cacheKey)
            }
          }

          // 音频文件
          val audioUrl = instructionData.audio
          if (!audioUrl.isNullOrEmpty()) {
            val audioFileName =
                "$instructionName.${audioUrl.split(".").last()}"
            val cacheKey = "${audioFileName.split(".").first()}_audio"
            val filePath = audioPath(audioFileName)
            if (!fileExists(filePath)) {
              startDownload(audioUrl, filePath, cacheKey = cacheKey)
            }
          }

          // 弹幕类型
          val danmuUrl = instructionData.playbackSrc
          if (!danmuUrl.isNullOrEmpty()) {
            val danmuFileName =
                "${instructionName}_danmu.${danmuUrl.split(".").last()}"
            val cacheKey = "${danmuFileName.split(".").first()}_danmu_lottie"
            val filePath = lottiePath(danmuFileName)
            if (!fileExists(filePath)) {
              startDownload(danmuUrl, filePath, cacheKey = cacheKey)
            }
          }
        }
      }
    }
  }

  private class PreloadDownloadListener(private val cacheKey: String, private val filePath: String) :
      FileDownloadListener() {
    /**
     * Only completion writes to the cache; the other callbacks do nothing.
     */
    override fun completed(task: BaseDownloadTask) {
      LogUtil.log(this, "completed")
      ExperimentCache.putFilePath(cacheKey, filePath)
    }

    override fun paused(task: BaseDownloadTask, first: Int, second: Int) {
    }

    override fun progress(task: BaseDownloadTask, first: Int, second: Int) {
    }

    override fun warn(task: BaseDownloadTask) {
    }

    override fun error(task: BaseDownloadTask, e: Throwable) {
    }

    override fun pending(task: BaseDownloadTask, first: Int, second: Int) {
    }
  }

  companion object {

    /**
     * Both paths join an animation subfolder of the SDK download folder with the bare file name.
     */
    fun audioPath(fileName: String): String {
      val path = FileHelper.getDownloadPath(SdkInitializer.getContext(), "/animation/audio")
      return path + File.separator + fileName
    }

    fun lottiePath(fileName: String): String {
      val path = FileHelper.getDownloadPath(SdkInitializer.getContext(), "/animation/lottie")
      return path + File.separator + fileName
    }
  }
}
