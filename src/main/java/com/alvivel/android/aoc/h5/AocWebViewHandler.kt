/*
 * Hosts a set of H5 frames as iframes inside one wrapper page loaded in a WebViewHost, and drives
 * them by calling named JavaScript functions with JSON payloads. Until the wrapper signals
 * readiness through wrapperReadySubject, frame operations are queued as CommandObj entries and
 * then replayed in order. A delayed handler message bounds the wait: on the first timeout it
 * retries once with a bundled local wrapper, and on the second it reports failure. Three lists
 * track the opened frames (sorted by frameType), the visible frames and the frames hidden while
 * another is brought forward.
 */
package com.alvivel.android.aoc.h5

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.classroom.ui.getVersionName
import com.alvivel.android.aoc.Aoc
import com.alvivel.android.aoc.ENV
import com.alvivel.android.aoc.constant.Platform
import com.alvivel.android.aoc.model.AocEventLogger
import com.alvivel.android.aoc.model.Datas
import com.alvivel.android.aoc.model.RetrofitManager
import com.alvivel.android.aoc.model.obj.ARoom
import com.alvivel.aoc.sdk.AocSDK
import com.google.gson.Gson
import org.json.JSONObject
import io.reactivex.disposables.CompositeDisposable
import logging.LogUtil
import java.util.concurrent.CopyOnWriteArrayList

/**
 * h5 client 是h5在native里的悬浮窗 通过iframe标签维护Frame的生命周期
 *
 * */
class AocWebViewHandler(
    private var webView: WebViewHost
) {

    /**
     * One entry per operation that can be queued before init; flushPendingCommands maps each back
     * to its method.
     */
    enum class Command {
        OPEN, SHOW, HIDE, REMOVE, SEND_MESSAGE, UPDATE_FRAME_DISPLAY_STATUS
    }

    /**
     * -1 : 初始化失败或者初始化超时
     * 0 : 未初始化
     * 1: 初始化完成
     */
    private var initState = 0

    /**
     * extra carries the open params or the message data, and for UPDATE_FRAME_DISPLAY_STATUS the
     * status encoded as "true" or "false"; other commands leave it empty.
     */
    data class CommandObj(val command: Command, val frame: Frame, val extra: String = "")

    private var listener: H5ClientListener? = null
    /**
     * Kept with listener so a retry after a remote-load timeout reuses the same timeout (10 s by
     * default) and the same callbacks.
     */
    private var timeoutMillis = 10 * 1000L
    // 远程wrapper首次加载, 一旦超时需要切换到本地wrapper页面
    private var h5Loaded = false
    /**
     * Starts at the environment's remote wrapper and is changed to localUrl only by
     * switchToLocalWrapper.
     */
    private var baseUrl = remoteUrl

    // 加载wrapper的超时计时
    private var timeoutHandler = Handler(Handler.Callback { handleTimeoutMessage(it) })

    // 初始化完成前缓存的命令
    private val pendingCommands = CopyOnWriteArrayList<CommandObj>()
    /**
     * Re-sorted ascending by frameType after each open, so list order matches the zIndex sent to
     * the wrapper and is the order showFrameAndAfter walks.
     */
    private val openedFrames = mutableListOf<Frame>()
    /**
     * Frames currently shown; whenever hiding or removing empties it, the whole web view is
     * hidden.
     */
    private val visibleFrames = mutableListOf<Frame>()
    /**
     * Frames hidden by showFrameAndAfter, restored at the start of the next setFrameVisible call.
     */
    private val suspendedFrames = mutableListOf<Frame>()
    private var registry = CompositeDisposable()

    companion object {
        // Remote wrapper address chosen once per environment.
        private val remoteUrl = when (RetrofitManager.env) {
            ENV.beta -> "http://wrapper-beta.example/wrapper-bridge/index.html"
            ENV.alpha -> "http://wrapper-alpha.example/wrapper-bridge/index.html"
            ENV.staging -> "http://wrapper-staging.example/wrapper-bridge/index.html"
            ENV.production -> {
                "https://wrapper.example/wrapper-bridge/index.html"
            }
        }
        // Every environment uses the same bundled asset page.
        private val localUrl = when (RetrofitManager.env) {
            ENV.beta, ENV.alpha, ENV.staging, ENV.production -> "file:///android_asset/wrapper-bridge/index.html"
        }
    }

    /**
     * Setting h5Loaded here stops handleTimeoutMessage from retrying a second time and makes
     * loadWrapperPage append the env parameter.
     */
    private fun switchToLocalWrapper() {
        baseUrl = localUrl
        h5Loaded = true
    }

    /**
     * Keeps the plain mutable frame lists on one thread; any other thread gets an
     * IllegalStateException.
     */
    private fun assertMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw IllegalStateException("must call in main thread ")
        }
    }

    /**
     * Runs only after initState becomes 1, so each replayed call passes its init check and
     * executes instead of re-queuing. Queue order is kept, so an OPEN queued before a SHOW opens
     * the frame first. The clear after the loop drops everything replayed.
     */
    private fun flushPendingCommands() {
        for (obj in pendingCommands) {
            when (obj.command) {
                Command.OPEN -> openFrame(obj.frame, obj.extra)
                Command.SHOW -> setFrameVisible(obj.frame, true)
                Command.HIDE -> setFrameVisible(obj.frame, false)
                Command.REMOVE -> removeFrame(obj.frame)
                Command.SEND_MESSAGE -> sendMessage(obj.frame, obj.extra)
                Command.UPDATE_FRAME_DISPLAY_STATUS -> updateDisplayStatus(
                    obj.frame,
                    obj.extra == "true"
                )
            }
        }
        pendingCommands.clear()
    }

    /**
     * Hides the iframe in the wrapper and drops it from visibleFrames; a ready frame is then told
     * it is hidden via sendFrameVisibility(frame, true).
     */
    private fun hideFrame(frame: Frame) {
        val jsonObject = mapOf("name" to frame.title, "show" to false)
        val params = Gson().toJson(jsonObject)
        webView.callWebFunction("showIFrame", params)
        frame.hide()
        visibleFrames.remove(frame)
        if (visibleFrames.size == 0) {
            setH5ClientVisible(false)
        }
        if (frame.ready) {
            sendFrameVisibility(frame, true)
        }
    }

    private fun logMessage(msg: String) {
        AocEventLogger.logEvent(msg)
    }

    /**
     * Handles message 1 posted by initH5Client. If the local wrapper has not been tried yet, it
     * tears down the web view, re-runs initH5Client with the saved listener and timeout, and
     * restores the old visibility; the early return skips the failure report. On the second
     * timeout it notifies the listener and sets initState to -1, so later open, remove, send and
     * show/hide calls throw.
     */
    private fun handleTimeoutMessage(msg: Message): Boolean {
        when (msg.what) {
            1 -> {
                if (!h5Loaded) {
                    // 针对远程无法加载
                    logMessage("load remote wrapper timeout")
                    // 切换本地wrapper
                    switchToLocalWrapper()
                    val visiable = webView.isWebViewVisible()
                    // 重试初始化
                    webView.removeWebViewFromContainer()
                    webView.destroy()
                    initH5Client(listener, timeoutMillis)
                    setH5ClientVisible(visiable) // 保持可见性一致
                    return false
                }
                // Tells the listener whether any caller had asked to show a frame before init gave
                // up.
                val isVisible = pendingCommands.any { it.command == Command.SHOW }
                listener?.onInitFailed(isVisible)
                initState = -1
            }
        }
        return false
    }

    /**
     * Creates a fresh web view, loads the wrapper with platform and user query parameters, and
     * attaches it to its container. The env parameter is added only once the local wrapper is in
     * use: beta and alpha map to "beta", staging and production to "production".
     */
    private fun loadWrapperPage() {
        webView.createWebView()
        var url = "$baseUrl?platformUuid=${Platform.platformUuid}&userUuid=${Datas.primaryUserUuid}"
        if (h5Loaded) {
            when (RetrofitManager.env) {
                ENV.beta, ENV.alpha -> {
                    url += "&env=beta"
                }
                ENV.staging, ENV.production -> {
                    url += "&env=production"
                }
            }
        }
        webView.loadUrl(url)
        webView.addWebViewToContainer(webView.container)
    }

    /**
     * Re-shows every frame that an earlier showFrameAndAfter suspended, except targetFrame, and
     * then forgets them all.
     */
    private fun showSuspendedFramesExcept(targetFrame: Frame) {
        // Clearing the whole list also forgets targetFrame, so its state is left to the show or
        // hide that setFrameVisible performs next.
        for (frame in suspendedFrames) {
            if (targetFrame != frame) {
                showFrame(frame)
            }
        }
        suspendedFrames.clear()
    }

    /**
     * Shows targetFrame, then hides the visible frames above it in openedFrames, except the
     * topmost one. Example: opened [A, B, C, D] with target B gives startIdx 1, and the loop
     * covers index 2 only, so C is hidden and suspended while D stays. If the target is last,
     * nothing is hidden.
     */
    private fun showFrameAndAfter(targetFrame: Frame) {
        showFrame(targetFrame)

        // hide the visible frames after this one (except the last) and remember them
        val startIdx = openedFrames.indexOf(targetFrame)
        if (startIdx != openedFrames.size - 1) {
            for (idx in startIdx + 1 until openedFrames.size - 1) {
                val frame = openedFrames[idx]
                if (visibleFrames.indexOf(frame) != -1) {
                    suspendedFrames.add(frame)
                    hideFrame(frame)
                }
            }
        }
    }

    /**
     * Mirror of hideFrame: adds the frame to visibleFrames at most once and notifies a ready frame
     * that it is shown. It never makes the web view itself visible.
     */
    private fun showFrame(frame: Frame) {
        val jsonObject = mapOf("name" to frame.title, "show" to true)
        val params = Gson().toJson(jsonObject)
        webView.callWebFunction("showIFrame", params)
        frame.show()
        if (!visibleFrames.contains(frame)) {
            visibleFrames.add(frame)
        }
        if (frame.ready) {
            sendFrameVisibility(frame, false)
        }
    }

    /**
     * Goes through sendMessage, so before init it is queued, and after init it is dropped for
     * frames that are not opened.
     */
    fun sendFrameVisibility(frame: Frame, isHidden: Boolean) {
        LogUtil.d(this, "sleepFrame $frame ->$isHidden")
        assertMainThread()
        val map = mapOf("target" to frame.title, "type" to if (isHidden) "hide" else "show")
        val json = Gson().toJson(map)
        sendMessage(frame, json)
    }

    /**
     * Queues while uninitialised. Unlike the other frame calls, it has no main-thread or failure
     * check, and it calls the wrapper even for frames that are not opened.
     */
    fun updateDisplayStatus(frame: Frame, status: Boolean) {
        if (initState == 0) {
            pendingCommands.add(
                CommandObj(
                    Command.UPDATE_FRAME_DISPLAY_STATUS,
                    frame,
                    if (status) "true" else "false"
                )
            )
            return
        }
        val jsonObject = mapOf("name" to frame.title, "status" to status)
        val params = Gson().toJson(jsonObject)
        webView.callWebFunction("updateDisplayStatus", params)
    }

    fun isFrameVisible(frame: Frame): Boolean {
        assertMainThread()
        return this.visibleFrames.indexOf(frame) != -1
    }

    fun isFrameOpened(frame: Frame): Boolean {
        assertMainThread()
        return this.openedFrames.contains(frame)
    }

    /**
     * Matches by title, not by object, so any opened frame carrying that title counts.
     */
    fun hasFrame(frameTag: String): Boolean {
        assertMainThread()
        return openedFrames.any { it.title == frameTag }
    }

    /**
     * Builds the wrapper's init payload for one frame: name, host pageId, session and signaling
     * tokens, a user and room context, and judgeAvailableMethods true only outside lite mode. It
     * is sent immediately, with no init-state check.
     */
    fun initBaseParameters(frame: Frame, room: ARoom, platformUuid: String) {
        val baseJsonObject = JSONObject()
        baseJsonObject.put("name", frame.title)
        val baseParams = JSONObject()
        baseParams.put("channel", "aoc-mobile-student")
        baseParams.put("business_type", "AOC")
        baseParams.put("sync", "true")
        baseParams.put("token", RetrofitManager.token)
        baseParams.put("syncToken", room.signalingRoomAccessToken)
        baseParams.put("mediaPlayerType", "h5")
        val context = JSONObject()
        context.put("platformUuid", platformUuid)
        context.put("platformVersion", Aoc.context.getVersionName())
        context.put("userUuid", Datas.primaryUserUuid)
        context.put("userId", Datas.channelName)
        context.put("userName", Aoc.displayName)
        context.put("lessonId", room.lessonId)
        context.put("roomId", room.roomId)

        baseParams.put("context", context)
        baseParams.put("action", "tutoring")
        baseParams.put("lang", "zh_cn")
        baseParams.put("judgeAvailableMethods", AocSDK.isLite().not())
        baseParams.put("audioType", 3)
        baseJsonObject.put("params", baseParams)
        baseJsonObject.put("host", frame.pageId)
        val finalParams = baseJsonObject.toString()
        webView.callWebFunction("initBaseParameters", finalParams)
    }

    /**
     * Arms the timeout before loading, so a wrapper that never becomes ready reaches
     * handleTimeoutMessage. On readiness the timeout is cancelled, initState becomes 1 and queued
     * commands are replayed before onInitSuccess runs. webView must be an AocWebViewChain or the
     * cast throws.
     */
    fun initH5Client(clientListener: H5ClientListener?, timeout: Long) {
        assertMainThread()
        this.listener = clientListener
        this.timeoutMillis = timeout
        timeoutHandler.sendEmptyMessageDelayed(1, timeout)
        loadWrapperPage()
        (webView as AocWebViewChain).wrapperReadySubject.subscribe {
            timeoutHandler.removeMessages(1)
            initState = 1
            flushPendingCommands()
            clientListener?.onInitSuccess()
        }
    }

    /**
     * Queues while uninitialised, throws after a failed init, and does nothing for a frame that is
     * already opened.
     */
    fun openFrame(frame: Frame, params: String) {
        assertMainThread()
        if (initState == 0) {
            pendingCommands.add(CommandObj(Command.OPEN, frame, params))
            return
        }
        if (initState == -1) {
            throw InitializedFailedException()
        }
        if (openedFrames.contains(frame)) {
            return
        }
        // did not attach
        val map = mutableMapOf<String, Any>(
            "name" to frame.title,
            "addr" to frame.pageId,
            "params" to params,
            "zIndex" to frame.frameType
        )
        frame.name?.let {
            map.put("extras", it)
        }
        val jsonParams = Gson().toJson(map)
        LogUtil.d(this, "openUrl params:$jsonParams")
        webView.callWebFunction("openUrl", jsonParams)

        frame.open()

        // sortWith is stable, so frames with equal frameType keep their opening order.
        openedFrames.add(frame)
        if (openedFrames.size > 1) {
            openedFrames.sortWith(compareBy { it.frameType })
        }
        for ((key, jsFunction) in frame.params) {
            webView.registerHandler(key, jsFunction)
        }
        // Frame events become calls to the JavaScript function named by callback, with null params
        // sent as an empty string.
        frame.setCallbacks(object : Frame.FrameCallbacks {
            override fun onFrameEvent(callback: String, frameParams: String?) {
                webView.callWebFunction(callback, frameParams ?: "")
            }
        })
    }

    /**
     * Same gating as openFrame. Removing the frame from all three lists also keeps a later
     * setFrameVisible from restoring it out of suspendedFrames.
     */
    fun removeFrame(frame: Frame) {
        assertMainThread()
        if (initState == 0) {
            pendingCommands.add(CommandObj(Command.REMOVE, frame))
            return
        }
        if (initState == -1) {
            throw InitializedFailedException()
        }
        if (!openedFrames.contains(frame)) {
            return
        }
        val map = mapOf("name" to frame.title)
        val jsonParams = Gson().toJson(map)
        LogUtil.d(this, "removeFrame params:$jsonParams")
        webView.callWebFunction("removeIFrame", jsonParams)
        frame.remove()

        openedFrames.remove(frame)
        suspendedFrames.remove(frame)
        visibleFrames.remove(frame)
        if (visibleFrames.size == 0) {
            setH5ClientVisible(false)
        }
    }

    /**
     * After init, messages to unopened frames are dropped silently. Before init they are queued in
     * order, so a message queued after the frame's OPEN still reaches it.
     */
    fun sendMessage(frame: Frame, data: String) {
        assertMainThread()
        if (initState == 0) {
            pendingCommands.add(CommandObj(Command.SEND_MESSAGE, frame, data))
            return
        }
        if (initState == -1) {
            throw InitializedFailedException()
        }
        if (!openedFrames.contains(frame)) {
            return
        }
        val map = mapOf("name" to frame.title, "data" to data)
        val json = Gson().toJson(map)
        LogUtil.d(this, "sendMessage to frame:$json")
        webView.callWebFunction("sendMessage", json)
    }

    /**
     * Acts on the whole web view only; hideFrame and removeFrame call it with false when nothing
     * stays visible.
     */
    fun setH5ClientVisible(visible: Boolean) {
        LogUtil.d(this, "setH5ClientVisible:$visible")
        webView.setWebViewVisible(visible)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Frame visibility for z-order
    ///////////////////////////////////////////////////////////////////////////

    fun setFrameVisible(frame: Frame, visible: Boolean) {
        // Before init, a SHOW or HIDE is queued; after init, a frame that is not opened is only
        // logged.
        assertMainThread()

        if (initState == 0) {
            if (visible) {
                pendingCommands.add(CommandObj(Command.SHOW, frame))
            } else {
                pendingCommands.add(CommandObj(Command.HIDE, frame))
            }
            return
        }
        if (initState == -1) {
            throw InitializedFailedException()
        }
        if (!openedFrames.contains(frame)) {
            LogUtil.w(this, "not contains this frame,must first open this frame ")
            return
        }
        LogUtil.d(this, "showFrame params:${frame.title}:$visible")
        // Restoring the previous suspensions first means only the latest show's hidden frames are
        // ever outstanding.
        showSuspendedFramesExcept(frame)
        if (visible) {
            showFrameAndAfter(frame)
        } else {
            hideFrame(frame)
        }
    }

    /**
     * Adapts a WrapperLoadCallback: success maps to onLoaded, and failure maps to onTimeout with
     * the queued-SHOW flag.
     */
    fun loadWrapper(callback: WrapperLoadCallback, timeout: Long) {
        initH5Client(object : H5ClientListener {
            override fun onInitSuccess() = callback.onLoaded()

            override fun onInitFailed(isVisible: Boolean) = callback.onTimeout(isVisible)
        }, timeout)
    }

    /**
     * These aliases only delegate, with the same gating and thread checks as the methods they
     * call.
     */
    fun load(frame: Frame, params: String) = openFrame(frame, params)

    fun unload(frame: Frame) = removeFrame(frame)

    fun isLoaded(frame: Frame): Boolean = isFrameOpened(frame)

    fun isShowing(frame: Frame): Boolean = isFrameVisible(frame)

    fun setVisible(frame: Frame, visible: Boolean) = setFrameVisible(frame, visible)

    /**
     * Thrown by open, remove, send and show/hide calls once initState is -1.
     */
    class InitializedFailedException(msg: String = "initialized occur error") : RuntimeException(
        msg
    )
}
