/*
 * Caches one TextureView per stream id, tagged with that id. The first request creates the view;
 * later requests return the same View, and clearViews empties the map so the next request creates
 * a new one.
 */
package com.alvivel.aoc.engine.zego

import android.content.Context
import android.view.TextureView
import android.view.View

import engine.VideoPool

class ZegoVideoViewPool(private var context: Context): VideoPool {

    private val views : MutableMap<String, View> = LinkedHashMap()

    override fun obtainView(streamId: String, renderMode: Int): View {
        var view = views[streamId]
        if (view == null) {
            // The view is built from the application context, so cached views reference that
            // context rather than the one the pool was given.
            view = TextureView(context.applicationContext)
            view.tag = streamId
            views[streamId] = view
        }
        return view
    }

    fun getView(streamId: String, renderMode: Int = 1): View = obtainView(streamId, renderMode)

    fun clearViews() {
        views.clear()
    }

}
