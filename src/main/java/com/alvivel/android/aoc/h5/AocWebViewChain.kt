/*
 * Hosts a web page in a WebView container and links it to native audio and an engine.
 * createWebView sets the music volume from the room settings unless the SDK is in lite mode,
 * registers the wrapperReady handler and common native methods, then builds the bridge helper and
 * sing-sound client on the WebView. setEngine is meant to follow: it registers an audio method for
 * EngineBase engines and hands the engine to the bridge helper and to the sing-sound client. The
 * page's wrapperReady message is republished on wrapperReadySubject, visibility changes reach the
 * callback, and destroy releases the helper and client.
 */
package com.alvivel.android.aoc.h5

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.view.ViewGroup
import bridge.BridgeHelper
import bridge.ProxyBridge
import com.alvivel.android.aoc.R
import com.alvivel.android.aoc.model.obj.ARoom
import com.alvivel.android.aoc.widget.AudioStreamController
import com.alvivel.android.singsound.SingSoundClient
import com.alvivel.aoc.sdk.AocSDK
import engine.EngineApi
import engine.EngineProxy
import enginebase.EngineBase
import executor.AppExecutor
import io.reactivex.subjects.PublishSubject
import bridge.MessageListener as BridgeHandler
import bridge.EventMessage as CallBackFunction
import logging.LogUtil
import app.player.ForwardingPlayer

/**
 * 使用engine的AocView的处理
 * 负责处理h5消息，解析消息转给engine
 */
internal class AocWebViewChain : BaseWebViewContainer {

    /**
     * Source of the initial system volume; set only by the constructor that also takes the
     * callback.
     */
    private var room: ARoom? = null
    private var callback: VisibilityCallback? = null

    private var engine: EngineApi? = null
    private var audioManager: AudioManager? = null
    private var bridgeHelper: BridgeHelper? = null
    private var singSoundClient: SingSoundClient? = null
    private var pendingUrl: String? = null
    private var audioBridge: ForwardingPlayer? = null

    /**
     * h5 wrapper ready 信号
     */
    val wrapperReadySubject = PublishSubject.create<Unit>()

    companion object {
        //音量百分比上限
        const val VOLUME_MAX = 100
    }

    interface VisibilityCallback {
        fun onStateChanged(isShow: Boolean)
    }

    constructor(context: Context, viewItem: ViewGroup) : super(context, viewItem)

    constructor(context: Context, viewItem: ViewGroup, room: ARoom, callback: VisibilityCallback) : this(context, viewItem) {
        this.room = room
        this.callback = callback
    }

    /**
     * Maps a percentage onto the music stream's own scale: the input is clamped to 0..100, then
     * scaled with integer division, e.g. 50 on a stream whose max is 15 gives 15*50/100 = 7. Does
     * nothing while audioManager is still null.
     */
    private fun setSystemVolume(volume: Int) {
        var tempVolume = volume
        audioManager?.let { audioManager ->
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

            if (tempVolume < 0) {
                tempVolume = 0
            } else if (tempVolume > VOLUME_MAX) {
                tempVolume = VOLUME_MAX
            }
            // Any exception from setStreamVolume is discarded, so createWebView still goes on to
            // register handlers.
            try {
                audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    maxVolume * tempVolume / VOLUME_MAX,
                    AudioManager.FLAG_PLAY_SOUND
                )
            } catch (e: Exception) {
            }

        }
    }

    private fun registerCommonNativeMethods() {
        CommonNativeMethod.registerNativeMethods()
    }


    /**
     * h5 准备完毕消息
     */
    private fun onWrapperReady(webView: AocWebViewChain, data: String, function: CallBackFunction) {
        LogUtil.log(this, "wrapper ready")
        wrapperReadySubject.onNext(Unit)
    }

    /**
     * 设置各音频/引擎桥接，由 setEngine() 调用。
     */
    private fun setupBridges() {
        // With no engine nothing is bridged; otherwise the bridge helper gets a proxy over the
        // engine and the sing-sound client gets an audio stream controller fed by it.
        val engine = this.engine ?: return

        val proxy = EngineProxy(engine)
        val proxyBridge = ProxyBridge(proxy)
        bridgeHelper?.registerBridge(proxyBridge)

        // Relies on initSingSound having run with a WebView, since singSoundClient is asserted
        // non-null here.
        val audioStreamController = AudioStreamController(engine, singSoundClient!!)
        singSoundClient?.registerAudioStream(audioStreamController)
    }

    //destroy
    override fun destroy() {
        super.destroy()
        // The helper is released and the pending URL cleared only when a helper exists; the
        // sing-sound client is destroyed either way.
        bridgeHelper?.let {
            it.release()
            bridgeHelper = null
            pendingUrl = null
        }
        singSoundClient?.destroy()
        singSoundClient = null

    }

    override fun registerHandler(name: String, handler: BridgeHandler) {
        webView?.registerHandler(name, handler)
    }

    override fun createWebView() {
        super.createWebView()
        // Set before setSystemVolume, which would otherwise skip the change.
        this.audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        if (!AocSDK.isLite()) {
            //设置系统音量
            val value = room?.setting?.androidVolumeConfig?.systemVolume ?: 50
            setSystemVolume(value)
        }

        // Both steps only register or build anything when webView is non-null.
        registerWebViewHandlers()
        initSingSound()
    }

    override fun callWebFunction(name: String, params: String) {
        webView?.callHandler(name, params) { }
    }

    /**
     * 可见状态改变时，回调 VisibilityCallback
     */
    override fun setWebViewVisible(visible: Boolean) {
        // Read before the super call so the callback fires only on a real change, not when the
        // same state is set again.
        val wasVisible = isWebViewVisible()
        super.setWebViewVisible(visible)
        if (wasVisible != visible) {
            callback?.onStateChanged(visible)
        }
    }

    override fun loadUrl(params: String) {
        LogUtil.log(this, "loadUrl:$params")
        AppExecutor.post {
            webView?.loadUrl(params)
        }
    }

    /**
     * 绑定h5的ss到native的ss
     */
    fun initSingSound() {
        if (webView != null) {
            // Both objects wrap the same WebView and cast context to Activity, so this container
            // needs an Activity context.
            bridgeHelper = BridgeHelper(context as Activity, webView!!)
            singSoundClient = SingSoundClient(
                context as Activity, webView!!
            )

            singSoundClient?.init(context.getString(R.string.aoc_ss_key), context.getString(R.string.aoc_ss_secret))
        }
    }

    /**
     * webview 和 native 通讯的入口
     */
    fun registerWebViewHandlers() {
        this.webView?.let {
            // The message's payload and callback are ignored; it only emits on
            // wrapperReadySubject.
            it.registerHandler("wrapperReady") { paramsJson, callBackFunction ->
                onWrapperReady(this@AocWebViewChain, paramsJson, callBackFunction)
            }
        }
        //注册通用 native 方法
        registerCommonNativeMethods()
    }

    /**
     * 设置Engine并建立桥接
     */
    fun setEngine(engine: EngineApi) {
        // Stored first because setupBridges reads this.engine; only EngineBase engines also get
        // the ForwardingPlayer audio bridge.
        this.engine = engine
        if (engine is EngineBase) {
            audioBridge = ForwardingPlayer(engine)
            AudioNativeMethod.registerAgoraAudioMethod(audioBridge!!)
        }
        setupBridges()
    }
}
