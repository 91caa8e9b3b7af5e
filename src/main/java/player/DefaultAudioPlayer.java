/*
 * Wraps the system MediaPlayer behind AudioPlayer. The MediaPlayer is created lazily by init(),
 * which setDataSource and prepareAsync call themselves, and it is reused across reset() until
 * release() drops it. A prepared flag, set only by MediaPlayer's prepared callback, gates start,
 * pause, seekTo and the position and duration getters, so calls before preparation are skipped or
 * return 0. The playback speed is stored and applied only while actually playing, so start()
 * re-applies it each time. Callbacks are forwarded with this wrapper rather than the MediaPlayer
 * as their argument.
 */
package player;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import java.io.IOException;

/** AudioPlayer on the system MediaPlayer. */
public class DefaultAudioPlayer implements AudioPlayer {

    private MediaPlayer mediaPlayer;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    /**
     * Kept so each start() can re-apply it; falls back to 1 when MediaPlayer rejects the value.
     */
    private float speed = 1f;
    /**
     * True from the prepared callback until the next setDataSource, error, reset or release.
     */
    private boolean prepared;

    @Override
    public void init() {
        // Repeat calls return at once, so the listeners are attached only once per MediaPlayer.
        if (mediaPlayer != null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        // The wrapper's listener fields are read at callback time, so listeners set before or
        // after init both take effect.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(DefaultAudioPlayer.this);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(DefaultAudioPlayer.this);
                }
            }
        });
        // Returning false, as happens with no listener set, lets MediaPlayer go on to call the
        // completion listener as well, matching AudioPlayer.OnErrorListener.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                return onErrorListener != null && onErrorListener.onError(DefaultAudioPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setDataSource(String url) throws IOException {
        init();
        // Cleared before loading so a previous source's prepared state is not honoured for the new
        // one.
        prepared = false;
        mediaPlayer.setDataSource(url);
    }

    @Override
    public void prepareAsync() {
        init();
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            // Applied after start because applySpeed does nothing unless the player is playing.
            applySpeed();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(long position) {
        if (mediaPlayer != null && prepared) {
            // The cast keeps positions up to Integer.MAX_VALUE ms, about 24 days.
            mediaPlayer.seekTo((int) position);
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    @Override
    public void reset() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void release() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Dropped so the next init() builds a fresh MediaPlayer; the wrapper's listeners stay
            // set and are attached to it.
            mediaPlayer = null;
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    private void applySpeed() {
        // PlaybackParams needs Android 6.0 (API 23); when paused or unprepared the speed is only
        // stored for the next start().
        if (mediaPlayer == null || !prepared || !mediaPlayer.isPlaying()
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (IllegalStateException | IllegalArgumentException e) {
            // Resetting to 1 means a rejected speed is not retried on every start().
            speed = 1f;
        }
    }
}
