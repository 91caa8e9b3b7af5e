package player;

import java.io.IOException;

/**
 * An audio player the music service drives: init, setDataSource, prepareAsync, then start, pause
 * and seekTo; reset before the next source and release when done. Positions are in milliseconds.
 */
public interface AudioPlayer {

    void init();

    void setDataSource(String url) throws IOException;

    void prepareAsync();

    void start();

    void pause();

    void seekTo(long position);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    /**
     * Playback rate, 1 for normal speed.
     */
    void setSpeed(float speed);

    void reset();

    void release();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    interface OnPreparedListener {
        void onPrepared(AudioPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(AudioPlayer player);
    }

    interface OnErrorListener {
        /**
         * Returns true when the error was handled, so no completion follows it.
         */
        boolean onError(AudioPlayer player, int what, int extra);
    }
}
