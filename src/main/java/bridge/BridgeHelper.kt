package bridge

import android.app.Activity
import webcontainer.IWebView

/**
 * Installs native bridges on a page's web view and takes them down again on release.
 */
class BridgeHelper(private val activity: Activity, private val webView: IWebView) {

    private val bridges = mutableListOf<ProxyBridge>()

    fun registerBridge(bridge: ProxyBridge) {
        if (activity.isFinishing || bridges.contains(bridge)) {
            return
        }
        bridge.attach(webView)
        bridges.add(bridge)
    }

    fun release() {
        for (bridge in bridges) {
            bridge.detach()
        }
        bridges.clear()
    }
}
