/*
 * Puts two JS handlers, startAudioRecording and stopAudioRecording, on a web view and passes the
 * engine's volume and sound-level callbacks to the page as onTotalVolume and onSoundLevel calls.
 * attach stores the view and adds the level callback to the engine. detach removes the callback
 * and drops the view, after which send does nothing.
 */
package bridge

import engine.EngineCallback
import engine.EngineProxy
import org.json.JSONObject
import webcontainer.IWebView

/**
 * Lets a page record the engine's audio to a file and hear the local volume levels.
 */
class ProxyBridge(private val proxy: EngineProxy) {

    private var webView: IWebView? = null

    private val levelCallback = object : EngineCallback {
        override fun onTotalVolume(volume: Int) {
            send("onTotalVolume", JSONObject().put("volume", volume).toString())
        }

        override fun onSoundLevel(level: Int) {
            send("onSoundLevel", JSONObject().put("level", level).toString())
        }
    }

    fun attach(view: IWebView) {
        webView = view
        view.registerHandler("startAudioRecording", MessageListener { data, callback ->
            val path = try {
                // Null or empty data is parsed as an empty object and JSON that does not parse
                // gives "", so both reply with code -1, as a missing path does.
                JSONObject(if (data.isNullOrEmpty()) "{}" else data).optString("path")
            } catch (e: Exception) {
                ""
            }
            if (path.isEmpty()) {
                callback?.reply(JSONObject().put("code", -1).toString())
            } else {
                proxy.setLogPath(path)
                callback?.reply(JSONObject().put("code", 0).toString())
            }
        })
        view.registerHandler("stopAudioRecording", MessageListener { _, callback ->
            proxy.stopPreview()
            callback?.reply(JSONObject().put("code", 0).toString())
        })
        proxy.addCallback(levelCallback)
    }

    fun detach() {
        proxy.removeCallback(levelCallback)
        webView = null
    }

    private fun send(name: String, data: String) {
        webView?.callHandler(name, data, EventMessage { })
    }
}
