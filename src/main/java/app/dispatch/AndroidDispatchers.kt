/*
 * Builds Android Handlers, asynchronous when asked, and wraps one on the main looper as the shared
 * main dispatcher.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

internal object AndroidDispatchers {
    @Volatile
    private var choreographer: Choreographer? = null

    // Uses an asynchronous Handler when requested, falling back to a plain one if the hidden constructor is missing.
    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler = if (Build.VERSION.SDK_INT >= 28 && async) {
        // On API 28 and later createAsync is invoked by reflection, and any error it raises
        // propagates to the caller instead of falling back.
        val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
        method.invoke(null, looper) as Handler
    } else if (async) {
        try {
            val constructor = Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.java)
            constructor.newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            Handler(looper)
        }
    } else {
        Handler(looper)
    }

    /**
     * Any Throwable while building, reflection errors included, leaves main null instead of
     * failing object initialisation.
     */
    @JvmField
    val main: HandlerDispatcher? = try {
        HandlerContext(createHandler(Looper.getMainLooper(), true))
    } catch (e: Throwable) {
        null
    }
}
