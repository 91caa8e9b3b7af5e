package logging

import android.util.Log

/** Tagged logging for the classroom module; the tag is a String target or the target's class name. */
object LogUtil {

    private fun tagOf(target: Any?): String = when (target) {
        null -> "Aoc"
        is String -> target
        is Class<*> -> target.simpleName
        else -> target.javaClass.simpleName.ifEmpty { target.javaClass.name }
    }

    private fun text(msg: String?): String = msg ?: "null"

    @JvmStatic
    fun log(target: Any?, msg: String?) {
        Log.i(tagOf(target), text(msg))
    }

    @JvmStatic
    fun logWithTag(tag: String, msg: String?) {
        Log.i(tag, text(msg))
    }

    @JvmStatic
    fun logFrom(target: Any?, msg: String?) = log(target, msg)

    @JvmStatic
    fun debug(target: Any?, msg: String?) {
        Log.d(tagOf(target), text(msg))
    }

    @JvmStatic
    fun info(target: Any?, msg: String?) {
        Log.i(tagOf(target), text(msg))
    }

    @JvmStatic
    fun warn(target: Any?, msg: String?) {
        Log.w(tagOf(target), text(msg))
    }

    @JvmStatic
    @JvmOverloads
    fun error(target: Any?, msg: String?, throwable: Throwable? = null) {
        Log.e(tagOf(target), text(msg), throwable)
    }

    @JvmStatic
    fun logDebug(target: Any?, msg: String?) = debug(target, msg)

    @JvmStatic
    fun logInfo(target: Any?, msg: String?) = info(target, msg)

    @JvmStatic
    fun d(target: Any?, msg: String?) = debug(target, msg)

    @JvmStatic
    fun i(target: Any?, msg: String?) = info(target, msg)

    @JvmStatic
    fun w(target: Any?, msg: String?) = warn(target, msg)
}
