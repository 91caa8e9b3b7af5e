package com.alvivel.android.aoc.h5

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import bridge.MessageListener
import com.alvivel.android.aoc.model.AocEventLogger
import logging.LogUtil

/**
 * 弹窗，随 LifecycleOwner 销毁而销毁，并通知 FrameListener 状态变化。
 *
 * A frame that is destroyed together with its LifecycleOwner and notifies its FrameListeners.
 */
abstract class Frame(owner: LifecycleOwner) {
    //是否显示弹窗前已经准备就绪
    open val ready: Boolean = false

    //是否弹窗已经显示
    //Is frame shown
    var shown = false
        private set

    val isShown: Boolean get() = shown

    open val name: String? = null

    open val url: String get() = pageId
    abstract val title: String
    abstract val frameType: Int

    protected var callbacks: FrameCallbacks? = null
        private set

    /**
     * The observer removes itself on ON_DESTROY, so destroy() runs once for the owner's
     * destruction.
     */
    init {
        //宿主销毁时销毁弹窗
        //Destroy the frame when its owner is destroyed
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                LogUtil.debug(this, "onStateChanged event:$event")
                if (event == Lifecycle.Event.ON_DESTROY) {
                    this@Frame.destroy()
                    owner.lifecycle.removeObserver(this)
                }
            }
        })
    }

    open val pageId: String = ""

    /**
     * 监听器对象列表 (缓存监听器 保持和调用顺序一致)
     *
     * A list of listener objects (cache listeners with consistent call order)
     */
    val listeners: MutableList<FrameListener> = ArrayList()

    /**
     * 参数对象 (缓存参数 保持和调用顺序一致)
     *
     * Arguments (keep and the order of the call consistent)
     */
    open val params: Map<String, MessageListener> = LinkedHashMap()

    /**
     * Clears listeners and callbacks, so later show/hide/open/remove calls still log but notify no
     * one. `shown` is not reset here.
     */
    open fun destroy() {
        LogUtil.debug(this, "destroy frame:$title")
        callbacks = null
        listeners.clear()
    }

    /**
     * `shown` is set before listeners run, so they see the new state.
     */
    open fun show() {
        logEvent("show frame:$title")
        shown = true
        for (listener in listeners) {
            listener.onShow()
        }
    }

    open fun hide() {
        logEvent("hide frame:$title")
        shown = false
        for (listener in listeners) {
            listener.onHide()
        }
    }

    /**
     * Unlike hide(), this leaves `shown` unchanged.
     */
    open fun remove() {
        logEvent("remove frame:$title")
        for (listener in listeners) {
            listener.onRemove()
        }
    }

    open fun open() {
        logEvent("open frame:$title")
        for (listener in listeners) {
            listener.onOpen()
        }
    }

    /**
     * Duplicates are not filtered; a listener added twice is notified twice, in insertion order.
     */
    fun addListener(listener: FrameListener) {
        listeners.add(listener)
    }

    fun setCallbacks(calls: FrameCallbacks) {
        callbacks = calls
    }

    /**
     * Logs locally and also sends the same text as an analytics event with `extended`, which
     * defaults to empty.
     */
    fun logEvent(extras: String, extended: Map<String, Any> = mutableMapOf<String, Any>()) {
        LogUtil.debug(this, extras)
        //事件统计
        AocEventLogger.sendEvent("Aoc", extended.mapValues { it.value.toString() }.toMutableMap(), extras)
    }

    interface FrameCallbacks {
        fun onFrameEvent(type: String, uri: String?)
    }
}
