package executor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Shared executors of the classroom module: a background pool and the main thread. */
object AppExecutor {

    private val background: ExecutorService = Executors.newCachedThreadPool()

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /** Runs the block on the main thread, posting it unless already there. */
    @JvmStatic
    fun execute(block: () -> Unit) {
        if (isMainThread()) block() else mainHandler.post(block)
    }

    @JvmStatic
    fun runOnMain(block: () -> Unit) = execute(block)

    @JvmStatic
    fun runOnUiThread(block: () -> Unit) = execute(block)

    /** Always posts the block to the main thread, to run after the current work. */
    @JvmStatic
    fun post(block: () -> Unit) {
        mainHandler.post(block)
    }

    @JvmStatic
    fun runOnBackground(block: () -> Unit) {
        background.execute(block)
    }
}
