/*
 * Provides one shared game web frame whose address depends on the build environment. obtain builds
 * it lazily under a lock, and destroy resets it so the next obtain creates a new one.
 */
package app.game

import androidx.lifecycle.LifecycleOwner
import com.alvivel.android.aoc.ENV
import com.alvivel.android.aoc.h5.Frame
import com.alvivel.android.aoc.model.RetrofitManager

class GameFrame private constructor(owner: LifecycleOwner) : Frame(owner) {
    override val url: String = when (RetrofitManager.env) {
        ENV.alpha -> "https://class-preparation.alpha.test.example/"
        ENV.beta -> "https://class-preparation.beta.test.example/"
        ENV.staging -> "https://class-preparation.staging.test.example/"
        ENV.production -> "https://class-preparation.prod.example/"
    }

    override fun destroy() {
        super.destroy()
        // Without this reset, obtain would keep returning the destroyed frame.
        INSTANCE = null
    }

    override val pageId: String get() {
        return url
    }

    override val frameType: Int = 1

    override val title: String get() {
        return "game"
    }

    companion object {
        @Volatile
        private var INSTANCE: GameFrame? = null

        fun obtain(owner: LifecycleOwner): GameFrame {
            // This is double-checked locking. While a frame exists, any later owner argument is
            // ignored.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: GameFrame(owner).also {
                    INSTANCE = it
                }
            }
        }
    }
}
