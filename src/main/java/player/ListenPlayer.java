/*
 * Drives one reusable MediaPlayer for the listen service and turns its callbacks into Listener
 * calls and integer states on the main thread. setSource resets the player and prepares the new
 * source asynchronously; start() either plays at once or, while preparing, sets a flag so the
 * prepared callback starts playback. While playing, a self-rescheduling ticker reports the
 * position every 200 ms; pause, stop, completion and errors remove it. The prepared and completed
 * flags decide which calls take effect: completed makes start() rewind to 0, while resume() plays
 * on without rewinding.
 */
package player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Plays one audio source at a time on the system MediaPlayer for the listen service, reporting
 * to a {@link Listener} on the main thread. setSource prepares the source without starting it;
 * once prepared the listener gets onSeekCompleted with the source's duration, then start() plays
 * it. States: -1 idle, 0 playing, 1 paused, 2 stopped, 3 preparing, 4 failed.
 */
public class ListenPlayer {

    public static final int STATE_IDLE = -1;
    public static final int STATE_PLAYING = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_PREPARING = 3;
    public static final int STATE_FAILED = 4;

    private static final String TAG = "ListenPlayer";
    /**
     * 200 ms gives five position reports per second while playing.
     */
    private static final long POSITION_INTERVAL_MS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private Listener listener;
    private boolean prepared;
    private boolean completed;
    /**
     * Set by start() during preparation and consumed by the prepared callback; pause, stop and
     * setSource clear it.
     */
    private boolean startWhenPrepared;
    private float speed = 1f;
    private int state = STATE_IDLE;

    /**
     * Reschedules itself only while playing, so once the player pauses or completes the chain ends
     * by itself.
     */
    private final Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                if (listener != null) {
                    listener.onPositionChanged(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Loads a local path or url, dropping the current source.
     */
    public void setSource(String src) {
        // The old source's ticker and flags are cleared before the reset, so no stale position or
        // queued start carries over to the new source.
        stopTicker();
        prepared = false;
        completed = false;
        startWhenPrepared = false;
        MediaPlayer player = obtainPlayer();
        // Reset returns a reused player to idle so setDataSource is accepted after a previous
        // source.
        player.reset();
        if (listener != null) {
            // Reported before loading, so the listener hears of the new source even when loading
            // it fails.
            listener.onMediaChanged(src);
        }
        try {
            player.setDataSource(src);
            setState(STATE_PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot load " + src, e);
            // Prepared stays false, so start, seek and the getters ignore the failed source until
            // the next setSource.
            setState(STATE_FAILED);
        }
    }

    /**
     * Plays the prepared source from the start, or as soon as it is prepared.
     */
    public void start() {
        if (mediaPlayer == null || !prepared) {
            // Queues a start only while preparing: calling start() during preparation plays once
            // prepared, while in the idle, stopped or failed state nothing is queued and any
            // earlier queued start is cleared.
            startWhenPrepared = mediaPlayer != null && state == STATE_PREPARING;
            return;
        }
        // After the source played to its end, start() begins again at 0; seekTo clears this flag,
        // so a seek after completion plays from the seeked position instead.
        if (completed) {
            mediaPlayer.seekTo(0);
            completed = false;
        }
        play();
    }

    public void pause() {
        startWhenPrepared = false;
        // Also cancels a start queued during preparation.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            stopTicker();
            setState(STATE_PAUSED);
        }
    }

    public void resume() {
        // Unlike start(), this leaves completed set and does not rewind.
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            play();
        }
    }

    /**
     * Stops playback and drops the source; setSource loads the next one.
     */
    public void stop() {
        startWhenPrepared = false;
        stopTicker();
        if (mediaPlayer != null) {
            // The player is kept for reuse; only its source is dropped.
            mediaPlayer.reset();
        }
        prepared = false;
        completed = false;
        setState(STATE_STOPPED);
    }

    public void release() {
        stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // After stop() has reported STATE_STOPPED, the listener also gets STATE_IDLE.
        setState(STATE_IDLE);
    }

    /**
     * Duration of the prepared source in ms, 0 before it is prepared.
     */
    public long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int position) {
        if (mediaPlayer != null && prepared) {
            // Cleared so a later start() does not rewind to 0 over this seek.
            completed = false;
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Playback rate, 1 for normal; applied now while playing, otherwise at the next start. Needs
     * Android 6.0.
     */
    public void setSpeed(float speed) {
        // Zero or negative speeds are ignored and the stored speed stays as it was.
        if (speed <= 0) {
            return;
        }
        this.speed = speed;
        // When not playing, the value is only stored; play() applies it.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            applySpeed();
        }
    }

    public int getState() {
        return state;
    }

    private void play() {
        mediaPlayer.start();
        applySpeed();
        setState(STATE_PLAYING);
        // Removing the pending ticker first keeps a second play() call from running two tickers at
        // once.
        stopTicker();
        handler.post(positionTicker);
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Starting from the player's current params keeps their other fields and changes
                // only the speed.
                PlaybackParams params = mediaPlayer.getPlaybackParams();
                mediaPlayer.setPlaybackParams(params.setSpeed(speed));
            } catch (Exception e) {
                // On failure the stored speed is kept, so the next play() tries it again.
                Log.w(TAG, "cannot set speed " + speed, e);
            }
        }
    }

    private void stopTicker() {
        handler.removeCallbacks(positionTicker);
    }

    private void setState(int newState) {
        state = newState;
        if (listener != null) {
            // The listener is called on every change, even when the new state equals the old one.
            listener.onStateChanged(newState);
        }
    }

    /**
     * A single MediaPlayer serves every source until release(), so the listeners below are
     * attached once.
     */
    private MediaPlayer obtainPlayer() {
        if (mediaPlayer != null) {
            return mediaPlayer;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // A prepared source is reported as paused until start() plays it.
                setState(STATE_PAUSED);
                if (listener != null) {
                    // The callback carries the duration, e.g. 185000 for a 3:05 track.
                    listener.onSeekCompleted(mp.getDuration());
                }
                if (startWhenPrepared) {
                    startWhenPrepared = false;
                    play();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion without a prepared source is ignored, leaving state and flags
                // untouched.
                if (!prepared) {
                    return;
                }
                completed = true;
                stopTicker();
                setState(STATE_STOPPED);
                if (listener != null) {
                    listener.onCompleted();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.w(TAG, "playback error " + what + "/" + extra);
                prepared = false;
                stopTicker();
                setState(STATE_FAILED);
                // Returning true tells MediaPlayer the error is handled, so no completion callback
                // follows it.
                return true;
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Reports the position a seek landed on, which also updates the listener while
                // paused, when the ticker is not running.
                if (listener != null && prepared) {
                    listener.onPositionChanged(mp.getCurrentPosition());
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (listener != null) {
                    listener.onBufferingUpdate(percent);
                }
            }
        });
        return mediaPlayer;
    }

    /**
     * Playback callbacks, on the main thread. Positions and durations are in ms.
     */
    public interface Listener {

        void onBufferingUpdate(int percent);

        /**
         * A newly set source is prepared and ready at its start; position is its duration.
         */
        void onSeekCompleted(long position);

        void onMediaChanged(String mediaId);

        void onCompleted();

        void onPositionChanged(long pos);

        void onStateChanged(int newState);
    }
}
