/*
 * Captures a view into a bitmap on the calling thread, then hands the bitmap to AppExecutor, which
 * shrinks it below 50 KB and writes it out as a JPEG named by the current time in milliseconds.
 * captureView feeds createScreenCapture. On the executor, compressToLimit, which uses scaleBitmap,
 * runs first and saveBitmap runs second. When capture fails it returns null, and nothing is
 * scheduled.
 */
package com.alvivel.android.aoc.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.view.View
import executor.AppExecutor
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object ScreenCapture {
    /*按比例缩放图片 */
    private fun scaleBitmap(origin: Bitmap, ratioWidth: Float, ratioHeight: Float): Bitmap {
        val width = origin.width
        val height = origin.height
        val matrix = Matrix()
        matrix.postScale(ratioWidth, ratioHeight) // 长和宽放大缩小的比例
        // Passing the full source rectangle with this matrix gives the original size times the
        // ratios, e.g. 800x600 at 0.5 becomes 400x300; filter false means no smoothing.
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false)
    }

    fun captureView(targetView: View): Bitmap? {
        return try {
            // The cache must be enabled and built before drawingCache returns pixels; the copy
            // made next survives destroyDrawingCache, and any exception yields null.
            targetView.isDrawingCacheEnabled = true

            targetView.buildDrawingCache()
            val bitmap = Bitmap.createBitmap(targetView.drawingCache, 0, 0, targetView.measuredWidth, targetView.measuredHeight)

            targetView.isDrawingCacheEnabled = false
            targetView.destroyDrawingCache()

            bitmap
        } catch (e: Exception) {
            null
        }
    }

    /*
     *压缩至指定大小
     */
    fun compressToLimit(bitmap: Bitmap, maxSize: Int): Bitmap {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        var bit = bitmap
        // Size is counted in whole KB by integer division, so 51199 bytes reads as 49 and passes a
        // limit of 50; each pass halves the previous bitmap and re-encodes it at quality 50.
        while (baos.toByteArray().size / 1024  > maxSize) {
            baos.reset()
            bit = scaleBitmap(bit, 0.5f, 0.5f)
            bit.compress(Bitmap.CompressFormat.JPEG, 50, baos)
        }

        // The result is decoded from the last JPEG bytes, so it carries their compression loss.
        return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().size)
    }

    fun capture(view: View, path: String) = createScreenCapture(view, path)

    fun createScreenCapture(view : View, path: String) {
        val bitmap = captureView(view)

        // 屏幕截屏的线程 和 压缩图片文件线程 一起来做
        if (bitmap != null) {
            // Compression and file writing run on the executor; only the capture itself ran on the
            // caller's thread.
            AppExecutor.execute {
                val file = File(path)
                // A directory path receives the file directly; any other path only supplies its
                // parent directory, and its own name is not used.
                if (file.isDirectory) {
                    saveBitmap(compressToLimit(bitmap, 50), "${System.currentTimeMillis()}.jpeg", path)
                } else {
                    saveBitmap(compressToLimit(bitmap, 50), "${System.currentTimeMillis()}.jpeg", file.parent)
                }
            }
        }
    }

    fun saveBitmap(bitmap: Bitmap, fileName: String, filePath: String) {
        val file = File(filePath)
        if (!file.exists()) {
            file.mkdirs()
        }
        val f = File(filePath, fileName)

        try {
            FileOutputStream(f).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }

        } catch (e: Exception) {
            // Failures are only printed, and the caller gets no result either way.
            e.printStackTrace()
        }
    }
}
