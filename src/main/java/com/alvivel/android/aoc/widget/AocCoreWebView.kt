/*
 * A bridge web view that records the key of every handler registered on it into eventCollect, when
 * that set is provided.
 */
package com.alvivel.android.aoc.widget

import android.content.Context
import android.util.AttributeSet
import com.alvivel.android.frameworkbase.jsbridge.BridgeWebView
import bridge.MessageListener

class AocCoreWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BridgeWebView(context, attrs, defStyleAttr) {

    /**
     * When null, keys are not recorded; the wrapper points this at its own registeredEvents set.
     */
    var eventCollect: MutableSet<String>? = null

    // 注册时同时记录事件名
    override fun registerHandler(key: String?,  listener: MessageListener?) {
        super.registerHandler(key, listener)
        // A null key is still passed to the bridge but is not recorded.
        key?.let {
            eventCollect?.add(it)
        }
    }

}
