package com.alvivel.android.aoc.h5

import android.view.ViewGroup
import bridge.MessageListener

/**
 * A holder of the classroom web view: creates, places, shows and destroys it, and talks to its page.
 */
interface WebViewHost {

    val container: ViewGroup

    fun createWebView()

    fun attachWebViewTo(viewItem: ViewGroup)

    fun addWebViewToContainer(viewItem: ViewGroup) = attachWebViewTo(viewItem)

    fun removeWebViewFromContainer()

    fun destroy()

    fun isWebViewVisible(): Boolean

    fun setWebViewVisible(visible: Boolean)

    fun loadUrl(params: String)

    fun registerHandler(name: String, handler: MessageListener)

    fun callWebFunction(name: String, params: String)
}
