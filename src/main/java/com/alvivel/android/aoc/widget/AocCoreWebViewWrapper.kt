/*
 * Keeps one process-wide AocCoreWebView, configured once, and tracks which JS handler names are
 * available on it. registerJSEvent registers a Kotlin lambda through the view's overridden
 * registerHandler, so the name lands in registeredEvents. When the page calls the handler,
 * dispatchJsEvent gives the lambda the raw data and a reply function. That reply sends its result,
 * on the UI thread, to the JS handler named by the request's "callBack" field. registerJudgeMethod
 * lets the page ask which names exist, and clearInstance drops the singleton so the next
 * getOrCreate builds a new view.
 */
package com.alvivel.android.aoc.widget

import android.content.Context
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.alvivel.android.aoc.Aoc
import com.alvivel.android.aoc.R
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import bridge.EventMessage as CallBackFunction
import org.json.JSONObject
import executor.AppExecutor
import logging.LogUtil

class AocCoreWebViewWrapper private constructor(context: Context) {

    companion object {
        private var INSTANCE: AocCoreWebViewWrapper? = null

        @JvmStatic
        fun getOrCreate(context: Context) = INSTANCE ?: synchronized(this) {
            INSTANCE ?: AocCoreWebViewWrapper(context).also { INSTANCE = it }
        }
    }

    /**
     * Insertion-ordered and free of duplicates; filled by registerHandler through eventCollect and
     * by addRegisteredEvent.
     */
    private val registeredEvents = linkedSetOf<String>()

    private lateinit var _coreWebView: AocCoreWebView

    init {
        // Runs during construction, so _coreWebView is set before any public method can reach it.
        initWebView(context)
    }

    private fun initWebView(context: Context) {
        LogUtil.debug(this, "init webView")
        _coreWebView = AocCoreWebView(context).apply {
            id = R.id.aoc_screen_webview

            // 设置滚动条
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false

            // 基本配置
            settings.apply {
                defaultTextEncodingName = "utf-8"
                domStorageEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                textZoom = 100
                javaScriptEnabled = true
                // This is a static call, so the debug setting applies to every WebView in the
                // process, not just this one.
                WebView.setWebContentsDebuggingEnabled(Aoc.isDebug())
                mediaPlaybackRequiresUserGesture = false
                useWideViewPort = true
                builtInZoomControls = true
                displayZoomControls = false
                setSavePassword(false)
            }

            setLayerType(View.LAYER_TYPE_HARDWARE, null)

            // 隐藏 WebView 默认自带的缩放按钮
            settings.displayZoomControls = false

            // 允许 Https 页面中加载 Http 内容
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

            // From here on, every registerHandler call on the view also adds its key to
            // registeredEvents.
            eventCollect = registeredEvents
        }
    }

    fun sendToJs(event: String, data: String) {
        // No response callback is passed, so any reply from the page is not handled here.
        _coreWebView.callHandler(event, data, null)
    }

    fun clearInstance() {
        // Only the static reference is cleared; holders of this wrapper or its view can keep using
        // them.
        INSTANCE = null
    }

    fun requireCoreWebView() : AocCoreWebView {
        return _coreWebView
    }

    /**
     * Marks a name as available to judgeAvailableMethods without binding any handler to it.
     */
    fun addRegisteredEvent(event: String) {
        registeredEvents.add(event)
    }

    fun registerJSEvent(
        method: String,
        eventHandler: (String, (String) -> Unit) -> Unit
    ) {

        _coreWebView.registerHandler(
            method
        ) { data: String, function: CallBackFunction ->
            dispatchJsEvent(
                eventHandler = eventHandler,
                wrapper = this,
                data = data,
                function = function
            )
        }
    }

    /**
     * Expects {"names":[...]} and replies with booleans in the same order, e.g. names ["a","b"]
     * with only "a" registered gives {"result":[true,false]}. If parsing fails, the reply is "{}".
     */
    fun registerJudgeMethod() {
        registerJSEvent("judgeAvailableMethods")
        { data, response ->
            val result = JsonObject()

            try {
                val body = JsonParser.parseString(data).asJsonObject
                val jsonEvents = body.getAsJsonArray("names")
                val jsonArray = JsonArray()
                jsonEvents.forEach { element: JsonElement ->
                    val flag = registeredEvents.contains(element.asString)
                    jsonArray.add(flag)
                }
                result.add("result", jsonArray)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.error(this, "exception:judgeAvailableMethod exception：$e", Throwable())
            } finally {
                // The finally block always sends a reply, so the page is answered even on error.
                response(result.toString())
            }
        }
    }

    private fun dispatchJsEvent(
        eventHandler: (String, (String) -> Unit) -> Unit,
        wrapper: AocCoreWebViewWrapper,
        data: String,
        function: CallBackFunction
    ) {
                // Only exceptions thrown while eventHandler runs synchronously are caught; a reply
                // invoked later runs outside this try.
                try {
                eventHandler(data) { result ->
                    run {
                        // The request is parsed again on each reply; it must be a JSON object, or
                        // JSONObject throws.
                        val jsonObject = JSONObject(data)
                        val methodName = if (jsonObject.has("callBack")) {
                            jsonObject.getString("callBack")
                        } else {
                            null
                        }
                        // Nothing is sent when the request has no "callBack" or the result is
                        // empty.
                        if (methodName != null && result.isNotEmpty()) {
                            // The reply is posted to the UI thread because WebView calls must run
                            // there.
                            AppExecutor.runOnUiThread {
                                wrapper.requireCoreWebView().callHandler(
                                    methodName,
                                    result,
                                    null
                                )
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.error(wrapper, "parse h5 response exception", Throwable())
                e.printStackTrace()
                }
            }
}
