package cleanup

import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import startup.SdkInitializer

/** Frees the memory a classroom session leaves behind once the room screen is gone. */
object ResourceCleaner {

    @JvmStatic
    fun release() {
        val context = try {
            SdkInitializer.getContext()
        } catch (e: IllegalStateException) {
            return
        }
        val clear = Runnable { Glide.get(context).clearMemory() }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clear.run()
        } else {
            Handler(Looper.getMainLooper()).post(clear)
        }
    }
}
