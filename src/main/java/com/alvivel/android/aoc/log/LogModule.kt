/*
 * Captures a screenshot into a log directory, zips that directory and uploads the archive to a
 * presigned URL. The URL is requested from one service while the archive is built in parallel, and
 * the upload goes through a second service. Both network calls come back as ApiResult values, and
 * every failure is only logged. After a successful upload, an analytics event with the CDN link is
 * sent, and the log files and the temporary archive are deleted. All work runs in the inherited
 * coroutine scope, with file and network steps on the IO dispatcher.
 */
package com.alvivel.android.aoc.log

import android.graphics.Bitmap
import android.view.View
import com.alvivel.android.aoc.ScopedViewModel
import com.alvivel.android.aoc.data.ApiResult
import com.alvivel.android.aoc.data.safeApiCall
import com.alvivel.android.aoc.log.api.LogPostService
import com.alvivel.android.aoc.log.api.LogPostUrlGenerateService
import com.alvivel.android.aoc.model.AocEventLogger
import com.alvivel.android.aoc.utils.ScreenCapture
import com.alvivel.android.aoc.utils.ZipUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import logging.LogUtil
import java.io.File
import java.util.UUID

class LogModule(
    private val logPostUrlGenerateService: LogPostUrlGenerateService,
    private val logPostService: LogPostService
) : ScopedViewModel() {
    /**
     * Built once per instance, so every upload from the same LogModule asks for a URL under the
     * same random object key.
     */
    private val remoteZipKey = "aoc/mobile/log/${UUID.randomUUID()}.zip"

    /**
     * If capture yields no bitmap, nothing is written and the call simply completes.
     */
    private suspend fun captureAndSave(view: View, logFilePath: String) = withContext(Dispatchers.IO) {
        ScreenCapture.captureView(view)?.let { bitmap ->
            saveBitmapAsJpeg(bitmap, logFilePath)
        }
    }

    private suspend fun getLogPostUrl() = safeApiCall(Dispatchers.IO) {
        logPostUrlGenerateService.getPostFileUrl(remoteZipKey)
    }

    /**
     * The archive is sent as a multipart part named log_file, with the zip's own file name, to the
     * presigned URL.
     */
    private suspend fun postLogFile(logFilePath: String, presignedUrl: String) = safeApiCall(Dispatchers.IO) {
        val zipFile = File(logFilePath)
        val requestBody = zipFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val logFilePart = MultipartBody.Part.createFormData("log_file", zipFile.name, requestBody)
        logPostService.postLogFile(presignedUrl, logFilePart)
    }

    /**
     * The screenshot is named by the current time in milliseconds and written into the log
     * directory, so the next archive includes it.
     */
    private fun saveBitmapAsJpeg(bitmap: Bitmap, logFilePath: String) {
        val compressedBitmap = ScreenCapture.compressToLimit(bitmap, 50)
        ScreenCapture.saveBitmap(
            compressedBitmap,
            "${System.currentTimeMillis()}.jpeg",
            logFilePath
        )
    }

    private suspend fun zipFile(logFilePath: String, zipFilePath: String) {
        withContext(Dispatchers.IO) {
            ZipUtils.zipFile(logFilePath, zipFilePath)
        }
    }

    /**
     * Returns at once when the directory is missing or empty, so a screenshot is only taken
     * alongside existing logs. Capture finishes before postLogDirectory starts, so the image is in
     * the archive.
     */
    fun captureScreenAndPostLog(targetView: View, logPath: String) {
        val logDir = File(logPath)

        if (!logDir.exists()) return
        if (logDir.listFiles() == null || logDir.listFiles().isEmpty()) return

        scope.launch {
            captureAndSave(targetView, logPath)
            postLogDirectory(logPath)
        }
    }

    fun postLogDirectory(path: String) {
        val dir = File(path)
        if (!dir.exists() || dir.listFiles() == null || dir.listFiles().isNullOrEmpty()) return
        scope.launch {
            // The archive sits beside the log directory, for example logs at /a/logs give
            // /a/compressed.zip, so zipping never reads its own output.
            val zipDstPath: String = dir.parent + File.separator + "compressed.zip"
            // Zip the logs while the upload URL is being requested
            val zipJob = async { zipFile(path, zipDstPath) }
            val postUrlJob = async { getLogPostUrl() }

            // Awaiting the zip first means the archive is complete before any upload starts; the
            // URL request keeps running meanwhile.
            zipJob.await()
            when (val postUrlResult = postUrlJob.await()) {
                is ApiResult.Success -> {
                    // A success whose body or presigned URL is null ends the coroutine without
                    // uploading.
                    val presignedUrl = postUrlResult.response.body()?.preSignedUrl ?: return@launch
                    when (val postLogResult = postLogFile(zipDstPath, presignedUrl)) {
                        is ApiResult.Success -> {
                            val map = mutableMapOf<String, String>()
                            map.put("aoc_activity", "upload_Log")
                            // The CDN link comes from the URL-generation response, not from the
                            // upload response.
                            AocEventLogger.sendEvent("Aoc", map, postUrlResult.response.body()?.cdnDownloadUrl)
                            // Remove the uploaded logs and the temporary archive
                            run {
                                // Entries are removed before the directory because File.delete
                                // only removes an empty directory.
                                val dir = File(path)
                                if (dir.isDirectory) {
                                    dir.listFiles()?.forEach {
                                        it.delete()
                                    }
                                    dir.delete()
                                } else {
                                    dir.delete()
                                }
                                val dstFile = File(zipDstPath)
                                if (dstFile.isFile) {
                                    dstFile.delete()
                                }
                            }
                            LogUtil.info(this, "post log success:${postUrlResult.response.body()?.cdnDownloadUrl}")
                        }

                        is ApiResult.Failure -> LogUtil.error(
                            this,
                            "post log error",
                            postLogResult.throwable
                        )
                    }
                }

                else -> LogUtil.error(this, "error $postUrlResult", Throwable())
            }
        }
    }
}
