/*
 * Context helpers that read device state: wired-headset status from the audio service, a pad flag
 * from a boolean resource, and this package's version name.
 */
package app.classroom.ui

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import com.alvivel.android.aoc.R

fun Context.isWiredHeadsetOn() =
    (getSystemService(Context.AUDIO_SERVICE) as AudioManager).isWiredHeadsetOn

fun Context.isPad() : Boolean {
    return resources.getBoolean(R.bool.aoc_is_pad)
}

fun Context.getVersionName(): String {
    return try {
        val packageInfo = packageManager.getPackageInfo(
            packageName,
            PackageManager.GET_CONFIGURATIONS
        )
        // A null versionName and any thrown exception both give an empty string, never null.
        packageInfo.versionName ?: ""
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}
