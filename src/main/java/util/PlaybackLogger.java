package util;

import android.util.Log;
import android.view.View;

/**
 * Writes a log line when a video starts playing: its url and the size of the view it is drawn in.
 */
public abstract class PlaybackLogger {

    private static final String TAG = "Playback";

    public static void log(String url, View playerContainer) {
        int width = playerContainer == null ? 0 : playerContainer.getWidth();
        int height = playerContainer == null ? 0 : playerContainer.getHeight();
        Log.i(TAG, "play " + url + " in " + width + "x" + height);
    }
}
