/*
 * Hosts the tamic web page as a single shared frame and turns the bridge messages it sends into
 * listener callbacks and logged events. create builds or reuses the one instance, open records the
 * open time and arms the ready and start timeouts, and the handlers map routes named bridge
 * messages to the MessageListener properties. Those listeners cancel or re-arm the timeouts held
 * in handler, update ready2 and emptyCourse, and notify listeners. destroy clears pending timeouts
 * and the shared instance, so the next create builds a fresh frame.
 */
package com.alvivel.android.aoc.h5.tamic

import android.os.Handler
import android.os.Message
import androidx.lifecycle.LifecycleOwner
import bridge.EventMessage
import bridge.MessageListener
import com.alvivel.android.aoc.ENV
import com.alvivel.android.aoc.h5.Frame
import com.alvivel.android.aoc.h5.FrameListener
import com.alvivel.android.aoc.model.RetrofitManager
import executor.AppExecutor
import logging.LogUtil
import org.json.JSONObject
import java.util.UUID

class TamicFrame private constructor(owner: LifecycleOwner, private val path: String) : Frame(owner) {

    /**
     * Set to true by the bridge ready message and back to false by the ready timeout. ready below
     * always reports true, so isReady2 is the value that follows the page.
     */
    private var ready2 = false
    var readyTimeout: Long = 0
    var startTimeout: Long = 0
    /**
     * Time of the last open(), used for the ready and started intervals. Reload and change do not
     * reset it, so intervals after them are still measured from open.
     */
    private var openTime: Long = 0
    /**
     * While true, open() arms no timeouts and skips super.open(). The change message sets it back
     * to false.
     */
    private var emptyCourse: Boolean = false

    val isReady2: Boolean
        get() = ready2

    // Message 1 fires when tamic is not ready in time, message 2 when it has not started in time
    private val handler: Handler = object : Handler() {
        // Runs on the looper of the thread that built the frame, because the Handler is made
        // without an explicit looper.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Clearing all messages also cancels a pending start timeout, so only the
                    // ready timeout is reported.
                    removeCallbacksAndMessages(null)
                    val args = mapOf("aoc_activity" to "tamic_unready", "tamic_Url" to pageId)
                    logEvent("tamic ready timeout", args)
                    ready2 = false
                    // onReadyTimeout is called on every listener without filtering, unlike the
                    // Listener-only callbacks elsewhere.
                    for (listener in listeners) {
                        listener.onReadyTimeout()
                    }
                }

                2 -> {
                    removeCallbacksAndMessages(null)
                    val args = mapOf("aoc_activity" to "tamic_unstarted", "tamic_Url" to pageId)
                    logEvent("tamic start timeout", args)
                    for (listener in listeners.filterIsInstance<Listener>()) {
                        listener.onStartTimeout()
                    }
                }

                else -> super.handleMessage(msg)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        handler.removeCallbacksAndMessages(null)
        instance = null
    }

    override val frameType: Int get() {
        return 3
    }

    override val params: Map<String, MessageListener> get() {
        return handlers
    }

    override val title: String get() {
        return "tamic"
    }

    /**
     * Chosen once from RetrofitManager.env when the frame is built. path is the version passed to
     * create, so a path of v2 yields a URL ending in /v2/index.html.
     */
    override var pageId: String = when (RetrofitManager.env) {
        ENV.alpha -> {
            "https://alpha.lesson-host.example/$path/index.html"
        }

        ENV.beta -> {
            "https://beta.lesson-host.example/$path/index.html"
        }

        ENV.staging -> {
            "https://staging.lesson-host.example/$path/index.html"
        }

        ENV.production -> {
            "https://lesson-host.example/$path/index.html"
        }
    }

    private val readyHandler: MessageListener = MessageListener { message: String?, callback: EventMessage? ->
        LogUtil.debug(this, "tamic ready param:$message")
        try {
            // Only the ready timeout is cancelled; a pending start timeout still fires unless the
            // started message arrives. Example: opened at 1000 ms and ready at 3500 ms logs an
            // interval of 2500.
            handler.removeMessages(1)
            val args = mapOf("aoc_activity" to "tamic_ready", "tamic_Url" to pageId, "tamic_ready_interval" to System.currentTimeMillis() - openTime)
            logEvent("tamic ready", args)
            ready2 = true
            for (listener in listeners) {
                listener.onReady()
            }
        } catch (e: Exception) {
            LogUtil.error(this, "illegal params", Throwable())
        }
    }

    private val disconnectHandler: MessageListener = MessageListener { message: String?, callback: EventMessage? ->
        LogUtil.debug(this, "tamic disconnect params:$message")
        try {
            val param = parseParams(message)
            // getString throws if params is missing, which skips the log and the notification and
            // lands in the catch. Only the exact value socketDisconnect notifies listeners.
            val b = (param.getString("params") == "socketDisconnect")
            logEvent("tamic disconnectHandler ")
            if (b) {
                for (listener in listeners.filterIsInstance<Listener>()) {
                    listener.onDisconnect()
                }
            }
        } catch (e: Exception) {
            LogUtil.error(this, "illegal params", Throwable())
        }
    }

    private val errorHandler: MessageListener = MessageListener { message: String?, callback: EventMessage? ->
        LogUtil.debug(this, "tamic error")
        try {
            val obj = parseParams(message)
            // Expects params to be an object holding a boolean isAppError. Anything else throws
            // and is only logged.
            val b = obj.getJSONObject("params").getBoolean("isAppError")
            logEvent("tamic error ")
            if (b) {
                for (listener in listeners.filterIsInstance<Listener>()) {
                    listener.onError2()
                }
            }
        } catch (e: Exception) {
            LogUtil.error(this, "illegal params", Throwable())
        }
    }

    private val startHandler: MessageListener = MessageListener { s: String?, callbacks: EventMessage? ->
        LogUtil.debug(this, "tamic start param:$s")
        // Unlike the other handlers, this one parses nothing and has no try block.
        handler.removeMessages(2)
        val args = mapOf("aoc_activity" to "tamic_started", "tamic_Url" to pageId, "tamic_started_interval" to System.currentTimeMillis() - openTime)
        logEvent("tamic start", args)
        for (listener in listeners.filterIsInstance<Listener>()) {
            listener.onStart()
        }
    }

    private val reloadHandler: MessageListener = MessageListener { params: String?, callbacks: EventMessage? ->
        LogUtil.debug(this, "tamic reload  params:$params")
        try {
            val param = parseParams(params)
            // All four keys are required. If any is missing, the JSON getter throws before the
            // callback, the log and the timer reset happen.
            val isReload = param.getBoolean("tamic_reload")
            val retryNum = param.getInt("line")
            val tamicUrl = param.getString("host")
            val callBack = param.getString("callBack")
            // The page's named callback is answered with an empty string before anything else.
            this@TamicFrame.callbacks?.onFrameEvent(callBack, "")
            logEvent("tamic reload", mapOf("aoc_activity" to "tamic_reload", "tamic_Url" to tamicUrl))
            // Pending timeouts are dropped and re-armed at their full lengths, so the reloaded
            // page gets a fresh ready and start window.
            handler.removeCallbacksAndMessages(null)
            if (readyTimeout > 0) {
                handler.sendEmptyMessageDelayed(1, readyTimeout)
            }
            if (startTimeout > 0) {
                handler.sendEmptyMessageDelayed(2, startTimeout)
            }
            // Listeners hear of the reload only when tamic_reload is true; the timers are re-armed
            // either way.
            if (isReload) {
                for (listener in listeners.filterIsInstance<Listener>()) {
                    listener.onReload(retryNum, tamicUrl)
                }
            }
        } catch (e: Exception) {
            LogUtil.error(this, "illegal params", Throwable())
        }
    }

    private val changeHandler: MessageListener = MessageListener { params: String?, callback: EventMessage? ->
        LogUtil.debug(this, "tamic change  params:$params")
        try {
            val obj = parseParams(params)
            // The url is used only for the log. A missing url logs the fallback value.
            val tamicUrl = obj.optString("url", "yy:__EMPTY_COURSE__")
            // Clearing the flag makes a later open() arm the timeouts.
            emptyCourse = false
            logEvent("tamic change", mapOf("aoc_activity" to "tamicChange", "tamic_Url" to tamicUrl))
            handler.removeCallbacksAndMessages(null)
            if (readyTimeout > 0) {
                handler.sendEmptyMessageDelayed(1, readyTimeout)
            }
            if (startTimeout > 0) {
                handler.sendEmptyMessageDelayed(2, startTimeout)
            }
            for (listener in listeners.filterIsInstance<Listener>()) {
                // Each onChange is handed to AppExecutor rather than called inline.
                AppExecutor.execute { listener.onChange() }
            }
        } catch (e: Exception) {
            LogUtil.error(this, "illegal params", Throwable())
        }
    }

    override val ready: Boolean get() {
        return true
    }

    override fun open() {
        openTime = System.currentTimeMillis()
        // An empty course skips both timeouts and super.open(), but the open event is still
        // logged.
        if (!emptyCourse) {
            // super.open() runs only when no ready timeout is set.
            if (readyTimeout > 0) {
                handler.sendEmptyMessageDelayed(1, readyTimeout)
            } else {
                super.open()
            }
            if (startTimeout > 0) {
                handler.sendEmptyMessageDelayed(2, startTimeout)
            }
        }
        val args = mapOf("aoc_activity" to "tamic_init", "tamicUuId" to UUID.randomUUID().toString())
        logEvent("tamic open", args)
    }

    /**
     * Null becomes an empty object, and malformed text is caught and also becomes an empty object.
     * Callers then fail on a missing key and fall into their own catch.
     */
    private fun parseParams(params: String?): JSONObject {
        return try {
            JSONObject(params ?: "{}")
        } catch (e: Exception) {
            e.printStackTrace()
            JSONObject()
        }
    }

    interface Listener : FrameListener {
        //tamic启动错误
        fun onError2()

        //tamic重连
        fun onReload(line: Int, host: String)

        //tamic启动超时
        fun onStartTimeout()

        //tamic切换代码
        fun onChange()

        //tamic失去链接
        fun onDisconnect()

        //tamic启动成功
        fun onStart()
    }

    /**
     * Declared after the MessageListener properties because Kotlin initialises properties in
     * source order. If this map were moved above them, it would hold nulls. The keys are the
     * bridge message names exposed through params.
     */
    private val handlers: Map<String, MessageListener> = mapOf(
        "tamic_ready" to readyHandler,
        "tamic_socketDisconnect" to disconnectHandler,
        "tamic_error" to errorHandler,
        "tamic_started" to startHandler,
        "tamic_reload" to reloadHandler,
        "tamic_change" to changeHandler
    )

    companion object {
        @Volatile
        private var instance: TamicFrame? = null
        // Double-checked locking on the companion, with a volatile field. Once an instance exists,
        // later calls return it and ignore owner, emptyCourse and version until destroy clears it.
        fun create(owner: LifecycleOwner, emptyCourse: Boolean, version: String): TamicFrame {
            var frame = instance
            if (frame == null) {
                synchronized(this) {
                    frame = instance
                    if (frame == null) {
                        // version becomes the path used to build pageId.
                        frame = TamicFrame(owner, version).also {
                            LogUtil.debug(it, "emptyCourse:$emptyCourse")
                            it.emptyCourse = emptyCourse
                        }
                        instance = frame
                    }
                }
            }
            return frame!!
        }
    }
}
