/*
 * Gives an engine a sound-effect player whose primitives do nothing or return -1 until a vendor
 * subclass replaces them. Track-style calls such as open, setVolume, pause and getStatus are built
 * on those primitives and on stored state: the loop count and volume for the next open, and the
 * selected sound id for pause and resume. Remote effect files are cached under hashed names, and
 * open plays the cached copy when there is one.
 */
package enginebase

import executor.AppExecutor
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * Sound-effect player of an engine: vendors override the effect primitives; the track-style calls and
 * the local file cache are built on them.
 */
abstract class EngineBase : EngineEvents {

    private var playbackListener: ((Int) -> Unit)? = null
    /**
     * nextLoopCount and nextVolume are what open() passes to playEffect. They stay at 1 and 100
     * until setLoopCount or setVolume changes them.
     */
    private var nextLoopCount = 1
    private var nextVolume = 100
    /**
     * At 0 or below, pause and resume act on all effects; above 0, it is the sound id they act on.
     */
    private var selectedTrack = 0

    /**
     * This property and effectFinishedCallback both give subclasses the listener, which they call
     * with the sound id of a finished effect.
     */
    protected val playEndCallback: ((Int) -> Unit)?
        get() = playbackListener

    protected fun effectFinishedCallback(): ((Int) -> Unit)? = playbackListener

    override fun setOnPlaybackStateListener(listener: ((Int) -> Unit)?) {
        playbackListener = listener
    }

    open fun playEffect(soundId: Int, path: String, loopCount: Int, volume: Int, position: Int): Int = -1

    open fun stopEffect(soundId: Int) {}

    open fun pauseEffect(soundId: Int) {}

    open fun resumeEffect(soundId: Int) {}

    open fun stopAllEffects() {}

    open fun pauseAllEffects() {}

    open fun resumeAllEffects() {}

    open fun getEffectDuration(url: String): Int = -1

    open fun setEffectPosition(soundId: Int, pos: Int) {}

    open fun getEffectCurrentPosition(soundId: Int): Int = -1

    open fun getEffectPosition(soundId: Int): Int = getEffectCurrentPosition(soundId)

    open fun setVolumeOfEffect(soundId: Int, volume: Int) {}

    open fun setEffectVolume(soundId: Int, volume: Int) = setVolumeOfEffect(soundId, volume)

    open fun setEffectsVolume(volume: Int) {}

    open fun setAllEffectsVolume(volume: Int) = setEffectsVolume(volume)

    fun setEffectVolume(volume: Int) = setAllEffectsVolume(volume)

    fun setSoundVolume(soundId: Int, volume: Int) = setEffectVolume(soundId, volume)

    /**
     * Example: after setLoopCount(3) and setVolume(60), open(7, url, 0, ...) calls playEffect(7,
     * cached path or url, 3, 60, 0).
     */
    open fun open(id: Int, path: String, startTime: Int, fadeInTime: Int, fadeOutTime: Int): Int {
        return playEffect(id, effectPath(path), nextLoopCount, nextVolume, startTime)
    }

    open fun setLoopCount(trackIndex: Int) {
        nextLoopCount = trackIndex
    }

    open fun selectTrack(trackIndex: Int) {
        selectedTrack = trackIndex
    }

    open fun getStatus(trackIndex: Int): Int = getEffectPosition(trackIndex)

    open fun setTrackVolume(trackIndex: Int, volume: Int) = setEffectVolume(trackIndex, volume)

    open fun stopTrack(trackIndex: Int) = stopEffect(trackIndex)

    /**
     * Stores the volume for later open() calls and also applies it to every effect now.
     */
    open fun setVolume(volume: Int) {
        nextVolume = volume
        setAllEffectsVolume(volume)
    }

    open fun pause() {
        // selectTrack(2) makes this pause sound id 2 only; selectTrack(0) pauses all effects.
        if (selectedTrack > 0) pauseEffect(selectedTrack) else pauseAllEffects()
    }

    open fun resume() {
        if (selectedTrack > 0) resumeEffect(selectedTrack) else resumeAllEffects()
    }

    open fun setCallback(callback: (Int) -> Unit) = setOnPlaybackStateListener(callback)

    open fun load(url: String, body: (Int, String) -> Unit) {
        // Success maps to code 0 with the local path, and failure maps to -1 with the error text.
        preloadFile(url) { succeed, errorMsg, localPath ->
            body(if (succeed) 0 else -1, if (succeed) localPath else errorMsg)
        }
    }

    open fun release() {
        stopAllEffects()
        playbackListener = null
    }

    /**
     * The local copy of a remote effect, the path itself for a local file or asset, or "" when not
     * cached yet.
     */
    fun getLocalFilePath(url: String): String {
        if (url.isEmpty()) return ""
        if (!isRemote(url)) {
            // Paths under /assets are accepted without an existence check; other local paths must
            // exist.
            return if (url.startsWith("/assets") || File(url).exists()) url else ""
        }
        val file = cacheFile(url)
        return if (file.isFile && file.length() > 0) file.absolutePath else ""
    }

    /**
     * Downloads a remote effect into the cache on a background thread; the result is reported on
     * the main thread.
     */
    fun preloadFile(url: String, callback: (Boolean, String, String) -> Unit) {
        val local = getLocalFilePath(url)
        // Cached or local hits call back synchronously on the calling thread, not through the main
        // thread.
        if (local.isNotEmpty()) {
            callback(true, "", local)
            return
        }
        if (!isRemote(url)) {
            callback(false, "file not found", "")
            return
        }
        AppExecutor.runOnBackground {
            val target = cacheFile(url)
            // Downloads into a .part file and renames it, so getLocalFilePath, which checks only
            // the target, does not see a half-written file.
            val temp = File(target.parentFile, target.name + ".part")
            var error = ""
            try {
                target.parentFile?.mkdirs()
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.connectTimeout = 15000
                    connection.readTimeout = 15000
                    // Any status outside 200..299 fails, with an error such as "http 404".
                    if (connection.responseCode !in 200..299) {
                        error = "http ${connection.responseCode}"
                    } else {
                        connection.inputStream.use { input ->
                            FileOutputStream(temp).use { output -> input.copyTo(output) }
                        }
                        if (!temp.renameTo(target)) error = "rename failed"
                    }
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                // Uses the exception's class name when the exception has no message.
                error = e.message ?: e.javaClass.simpleName
            }
            // After a successful rename the .part file is gone and this does nothing; on failure
            // it removes whatever was written.
            temp.delete()
            val ok = error.isEmpty()
            val path = if (ok) target.absolutePath else ""
            AppExecutor.runOnMain { callback(ok, error, path) }
        }
    }

    protected fun effectPath(url: String): String = getLocalFilePath(url).ifEmpty { url }

    protected fun String.getEffectKey(): String = effectPath(this)

    private fun isRemote(url: String): Boolean = url.startsWith("http://") || url.startsWith("https://")

    private fun cacheFile(url: String): File {
        val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray())
        val name = digest.joinToString("") { "%02x".format(it) }
        val ext = url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "")
        val dir = File(System.getProperty("java.io.tmpdir") ?: ".", "effects")
        return File(dir, if (ext.isEmpty() || ext.length > 5) name else "$name.$ext")
    }
}
