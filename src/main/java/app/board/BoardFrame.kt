/*
 * Provides one shared board web frame whose address depends on the build environment. obtain
 * creates it under a lock on first use and returns that frame afterward. destroy clears it, so the
 * next obtain builds a new frame for the new owner.
 */
package app.board

import androidx.lifecycle.LifecycleOwner
import com.alvivel.android.aoc.ENV
import com.alvivel.android.aoc.h5.Frame
import com.alvivel.android.aoc.model.RetrofitManager
import com.google.gson.Gson

class BoardFrame private constructor(owner: LifecycleOwner) : Frame(owner) {
    override val url: String = when (RetrofitManager.env) {
        ENV.alpha -> "https://aoc-alpha.test.example/white-board/"
        ENV.beta -> "https://aoc-beta.test.example/white-board/"
        ENV.staging -> "https://aoc-staging.test.example/white-board/"
        ENV.production -> "https://aoc.prod.example/white-board/"
    }

    override fun destroy() {
        super.destroy()
        // Clearing the cached frame lets the next obtain create a fresh one instead of returning
        // the destroyed frame.
        INSTANCE = null
    }

    override val pageId: String get() {
        return url
    }

    override val frameType: Int = 4

    override val title: String get() {
        return "board"
    }

    override val name: String? get() {
        // Serializes to the JSON text {"ignoreEvents":true}.
        return Gson().toJson(mapOf( "ignoreEvents" to true))
    }


    companion object {
        @Volatile
        private var INSTANCE: BoardFrame? = null

        fun obtain(owner: LifecycleOwner): BoardFrame {
            // The volatile field is read once without the lock and checked again inside it, so two
            // threads that both see null still create only one frame. While a frame exists, the
            // owner passed in is ignored.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: BoardFrame(owner).also {
                    INSTANCE = it
                }
            }
        }
    }
}
