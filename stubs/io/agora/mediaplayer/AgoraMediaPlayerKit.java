// Stand-in for the unserved Agora media player library: a player that keeps its state and tells observers, without decoding media.
package io.agora.mediaplayer;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike Agora's player, which opens a source asynchronously, open here reports OPEN_COMPLETED at
 * once on the caller's thread; no observer ever gets position, buffer or event callbacks; and the
 * play position is counted from the device's elapsed clock since play rather than from decoded
 * media.
 */
public class AgoraMediaPlayerKit {

    private final Context context;
    private final CopyOnWriteArrayList<MediaPlayerObserver> observers = new CopyOnWriteArrayList<>();
    private View view;
    private int renderMode;
    private String url;
    private Constants.MediaPlayerState state = Constants.MediaPlayerState.PLAYER_STATE_IDLE;
    private long position;
    private long startedAt = -1;
    private int volume = 100;
    private boolean muted;

    public AgoraMediaPlayerKit(Context context) {
        this.context = context;
    }

    public int setRenderMode(int mode) {
        renderMode = mode;
        return 0;
    }

    public int setView(View view) {
        this.view = view;
        return 0;
    }

    public boolean registerPlayerObserver(MediaPlayerObserver observer) {
        return observer != null && observers.addIfAbsent(observer);
    }

    public boolean unregisterPlayerObserver(MediaPlayerObserver observer) {
        return observers.remove(observer);
    }

    public int open(String url, long startPos) {
        if (url == null || url.isEmpty() || startPos < 0) {
            notifyState(Constants.MediaPlayerState.PLAYER_STATE_FAILED, Constants.MediaPlayerError.PLAYER_ERROR_INVALID_ARGUMENTS);
            return -1;
        }
        this.url = url;
        position = startPos;
        startedAt = -1;
        notifyState(Constants.MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED, Constants.MediaPlayerError.PLAYER_ERROR_NONE);
        return 0;
    }

    public int play() {
        if (url == null) {
            return -9;
        }
        if (state != Constants.MediaPlayerState.PLAYER_STATE_PLAYING) {
            startedAt = SystemClock.elapsedRealtime();
            notifyState(Constants.MediaPlayerState.PLAYER_STATE_PLAYING, Constants.MediaPlayerError.PLAYER_ERROR_NONE);
        }
        return 0;
    }

    public int pause() {
        if (state != Constants.MediaPlayerState.PLAYER_STATE_PLAYING) {
            return -9;
        }
        position = getPlayPosition();
        startedAt = -1;
        notifyState(Constants.MediaPlayerState.PLAYER_STATE_PAUSED, Constants.MediaPlayerError.PLAYER_ERROR_NONE);
        return 0;
    }

    public int stop() {
        url = null;
        position = 0;
        startedAt = -1;
        notifyState(Constants.MediaPlayerState.PLAYER_STATE_STOPPED, Constants.MediaPlayerError.PLAYER_ERROR_NONE);
        return 0;
    }

    public int seek(long newPos) {
        if (url == null || newPos < 0) {
            return -1;
        }
        position = newPos;
        if (startedAt >= 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
        return 0;
    }

    public long getPlayPosition() {
        if (startedAt >= 0) {
            return position + (SystemClock.elapsedRealtime() - startedAt);
        }
        return position;
    }

    /**
     * Always 0 in this stub, where Agora's player gives the opened media's length.
     */
    public long getDuration() {
        return 0;
    }

    public int getState() {
        return state.ordinal();
    }

    public int adjustPlayoutVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -1;
        }
        this.volume = volume;
        return 0;
    }

    public int mute(boolean mute) {
        muted = mute;
        return 0;
    }

    public void destroy() {
        stop();
        observers.clear();
        view = null;
    }

    private void notifyState(Constants.MediaPlayerState newState, Constants.MediaPlayerError error) {
        state = newState;
        for (MediaPlayerObserver observer : observers) {
            observer.onPlayerStateChanged(newState, error);
        }
    }
}
