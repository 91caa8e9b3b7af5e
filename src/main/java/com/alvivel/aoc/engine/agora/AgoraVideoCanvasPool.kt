/*
 * Caches one Agora VideoCanvas per stream id. The first request makes a renderer view with
 * RtcEngine.CreateRendererView; later requests return the cached canvas, and clearCanvases empties
 * the cache so the next request creates fresh views.
 */
package com.alvivel.aoc.engine.agora

import android.content.Context

import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas

import engine.VideoPool

class AgoraVideoCanvasPool(private var context: Context): VideoPool {

    private val canvases : MutableMap<String, VideoCanvas> = LinkedHashMap()

    override fun obtainView(streamId: String, renderMode: Int): VideoCanvas {
        var videoCanvas = canvases[streamId]
        if (videoCanvas == null) {
            val textureView = RtcEngine.CreateRendererView(context.applicationContext)
            textureView.tag = streamId
            // renderMode 1 selects RENDER_MODE_HIDDEN and any other value RENDER_MODE_FIT. The
            // mode only applies on creation, so a later call with a different mode gets the cached
            // canvas unchanged. streamId.toInt() throws for a non-numeric id.
            videoCanvas = VideoCanvas(textureView, if(renderMode == 1) VideoCanvas.RENDER_MODE_HIDDEN else VideoCanvas.RENDER_MODE_FIT, streamId.toInt())
            canvases[streamId] = videoCanvas
        }
        return videoCanvas
    }

    fun getCanvas(streamId: String, renderMode: Int = 1): VideoCanvas = obtainView(streamId, renderMode)

    fun clearCanvases() {
        canvases.clear()
    }

}
