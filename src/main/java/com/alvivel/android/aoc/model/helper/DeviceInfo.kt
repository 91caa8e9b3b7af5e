/*
 * Builds a serializable snapshot of device and app details once, at construction: CPU name, screen
 * size, total memory, OS version, model, brand, app version and the device id from Aoc. Property
 * initializers run in declaration order before the init block, so the CPU name is read from
 * /proc/cpuinfo before init fills the screen and memory fields. Nothing is recomputed afterwards.
 */
package com.alvivel.android.aoc.model.helper

import android.app.ActivityManager
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import com.alvivel.android.aoc.Aoc
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.io.Serializable
import java.math.BigDecimal

class DeviceInfo(context: Context) : Serializable {

    private val osName = "Android"

    /**
     * When no line contains "Hardware", or its value is blank, this falls back to the "model name"
     * line; the result is "" if neither key is found.
     */
    private val cpuName: String = readProcValue("/proc/cpuinfo", "Hardware")
        .let {
                it.ifEmpty {
                    readProcValue("/proc/cpuinfo", "model name")
                }
            }

    private val deviceUuid: String = Aoc.deviceId

    private val screenWidth: Int
    private val screenHigh: Int

    /**
     * A null versionName is stored as "".
     */
    private val appVersion: String = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    private val osVersion: String = Build.VERSION.RELEASE

    private val deviceName: String = Build.MODEL

    private val memory: Float

    private val deviceBrand: String = Build.MANUFACTURER

    private val deviceType: String = "ANDROID"

    init {
        val windowService = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?)
        val point = Point()
        // If the window service is missing, the point stays at 0,0, so both dimensions become 0.
        windowService?.defaultDisplay?.getRealSize(point)
        screenWidth = point.x
        screenHigh = point.y
        val memoryInfo = ActivityManager.MemoryInfo()
        val activityManager = (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?)
        activityManager?.getMemoryInfo(memoryInfo)
        // Converts bytes to GiB rounded half-up to two places, e.g. 3,000,000,000 bytes gives
        // 2.79; a missing ActivityManager leaves totalMem at 0, giving 0.0.
        memory = BigDecimal(memoryInfo.totalMem * 1.0 / 1024 / 1024 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
    }

    // Returns the trimmed value after ':' on the first line containing infoKey, or "" if none.
    private fun readProcValue(filePath: String, infoKey: String): String {
        if (filePath.isEmpty() || infoKey.isEmpty()) {
            return ""
        }
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader(filePath))
            var line = reader.readLine()
            while (line != null) {
                // The key may match anywhere in the line, and the first matching line wins.
                when (line.contains(infoKey)) {
                    true -> {
                        // With no ':' on the line, indexOf gives -1, so the whole line is returned
                        // trimmed of all characters at or below a space.
                        return line.substring(line.indexOf(":") + 1).trim { it <= ' ' }
                    }
                    false -> {
                        line = reader.readLine()
                    }
                }
            }
        } catch (e: IOException) {
            // Any read failure gives ""; the finally block still closes the reader.
            return ""
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return ""
    }

    private class Lock
    companion object {
        private var lock = Lock()
    }
}
