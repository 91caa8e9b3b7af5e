/*
 * Each public method builds the same black FrameLayout around a render view, detached from any
 * former parent and filling the frame, with an optional single-line white label at the bottom
 * start; they differ only in the tag they set: the uid, none, or the video type.
 */
package video

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.alvivel.android.utils.Utils

/** Wraps a user's render view in a frame that can be placed on the video wall. */
object VideoViewFactory {

    @JvmStatic
    fun create(renderView: View?, uid: String): View {
        return wrap(renderView, null).apply { tag = uid }
    }

    @JvmStatic
    fun createVideoView(renderView: View?, name: String?): View {
        return wrap(renderView, name)
    }

    @JvmStatic
    fun convertView(renderView: View?, videoType: Any?): View {
        return wrap(renderView, null).apply { tag = videoType }
    }

    private fun wrap(renderView: View?, name: String?): FrameLayout {
        // Without a render view the application context is used, which gives an empty black frame.
        val context = renderView?.context ?: Utils.getApp()
        val frame = FrameLayout(context)
        frame.setBackgroundColor(Color.BLACK)
        if (renderView != null) {
            (renderView.parent as? ViewGroup)?.removeView(renderView)
            frame.addView(
                renderView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
        if (!name.isNullOrEmpty()) {
            val label = TextView(context).apply {
                text = name
                setTextColor(Color.WHITE)
                setSingleLine()
            }
            frame.addView(
                label,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM or Gravity.START
                )
            )
        }
        return frame
    }
}
