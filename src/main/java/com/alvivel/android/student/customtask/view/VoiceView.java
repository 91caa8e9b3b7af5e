/*
 * Plays one audio file through a wrapped MediaPlayer and shows a play/pause button, a seek bar on
 * a 0–1000 scale, elapsed and total time labels, and an optional close button. The constructor
 * inflates the layout into the view itself. onFinishInflate then binds the children and creates
 * the player, so setVoicePath only has an effect after inflation has finished. Playback state
 * reaches the UI through updateState and updateProgressViews, and a self-reposting runnable
 * refreshes progress about once per second while audio plays. After setLifecycleRegistry, the view
 * pauses on ON_PAUSE and releases the player on ON_DESTROY.
 */
package com.alvivel.android.student.customtask.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.anyang.android.student.R;

import java.util.Formatter;
import java.util.Locale;

public class VoiceView extends FrameLayout implements LifecycleObserver {
    /**
     * True while the user drags the seek bar; it makes updateProgressViews return early and stops
     * the refresh runnable from reposting, so the thumb is not moved under the finger.
     */
    private boolean seeking;
    private View rootView;
    /**
     * Created in onFinishInflate, and only when the constructor's inflation produced a root view.
     */
    private VoicePlayer player;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageButton pauseButton;
    private ImageButton closeButton;
    /**
     * Shared buffer and formatter reused by every formatTimeText call to avoid allocating a string
     * builder per update.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;
    private VoiceListener voiceListener;
    private VoiceCloseListener closeListener;

    /**
     * While dragging, only the elapsed-time label follows the thumb; the player itself is moved
     * once, when the touch ends.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress set by code from updateProgressViews also arrives here, and ignoring it
            // keeps the label from being recomputed from a value the code just wrote.
            if (!fromUser) {
                return;
            }
            // Progress is in thousandths of the duration: for a 90,000 ms track at progress 250,
            // 90000 * 250 / 1000 = 22,500 ms. The long cast keeps duration * progress from
            // overflowing int on tracks longer than about 35 minutes.
            long newPosition = ((long) player.getDuration() * progress / 1000L);
            if (currentTimeView != null) {
                currentTimeView.setText(formatTimeText((int) newPosition));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
            // Cancels the pending refresh so it cannot overwrite the thumb during the drag.
            removeCallbacks(progressRunnable);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cleared before updateProgressViews runs, because that method returns early while
            // seeking is true.
            seeking = false;
            player.seekTo((int) ((long) player.getDuration() * seekBar.getProgress() / 1000L));
            updateProgressViews();
            // Restarts the refresh loop; the runnable stops reposting by itself if the player is
            // not playing.
            post(progressRunnable);
        }
    };

    /**
     * Refreshes the progress views and, while playing and not seeking, reposts itself to fire at
     * the next whole second of the track position.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int position = updateProgressViews();
            if (!seeking && player.isPlaying()) {
                // The delay lines updates up with second changes: at position 12,300 ms the next
                // run comes 1000 - 300 = 700 ms later, near 13,000 ms.
                postDelayed(progressRunnable, 1000 - (position % 1000));
            }
        }
    };

    private final View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlayback();
        }
    };

    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the view, then pauses any playing audio and switches the button back to the
            // play icon before notifying the close listener.
            VoiceView.this.setVisibility(GONE);
            if (player.isPlaying()) {
                player.pause();
                updateState(1);
            }

            if (null != closeListener) {
                closeListener.onClose();
            }
        }
    };


    /**
     * Inflating with this as parent attaches the layout's children directly to this FrameLayout
     * and returns this view, so rootView is the view itself. Lookups wait for onFinishInflate.
     */
    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.view_voice_play, this);
    }

    /**
     * Looks up each child by id and null-checks every one, so a layout without some controls still
     * works. The seek bar maximum of 1000 is the scale that every progress conversion in this
     * class assumes.
     */
    private void bindViews(View rootView) {
        seekBar = rootView.findViewById(R.id.voice_seekBar);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            seekBar.setMax(1000);
        }
        currentTimeView = rootView.findViewById(R.id.voice_time_current);
        totalTimeView = rootView.findViewById(R.id.voice_time);
        pauseButton = rootView.findViewById(R.id.voice_pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseClickListener);
        }

        closeButton = rootView.findViewById(R.id.voice_close);
        if (null != closeButton) {
            closeButton.setOnClickListener(closeClickListener);
        }

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    // -1: reset, 0: playing, 1: paused, 2: completed
    private void updateState(int playbackState) {
        // Every state change first cancels pending refreshes; only state 0 starts them again, 200
        // ms later.
        removeCallbacks(progressRunnable);
        switch (playbackState) {
            case -1:
                if (pauseButton != null) {
                    pauseButton.setImageResource(R.drawable.btn_voice_star);
                }
                if (seekBar != null) {
                    seekBar.setProgress(0);
                }
                break;
            // Completion rewinds the display: buffer and main progress go to zero, the time label
            // shows 00:00, and the button shows the play icon.
            case 2:
                setBufferProgress(0);
                if (seekBar != null) {
                    seekBar.setProgress(0);
                }
                if (currentTimeView != null) {
                    currentTimeView.setText(formatTimeText(0));
                }
                if (pauseButton != null) {
                    pauseButton.setImageResource(R.drawable.btn_voice_star);
                }
                break;
            case 1:
                if (pauseButton != null) {
                    pauseButton.setImageResource(R.drawable.btn_voice_star);
                }
                break;
            case 0:
                postDelayed(progressRunnable, 200);
                if (pauseButton != null) {
                    pauseButton.setImageResource(R.drawable.btn_voice_stop);
                }
        }
    }

    /**
     * Reads position and duration from the player, writes them into the seek bar and both labels,
     * and returns the position used (0 while seeking) so the refresh runnable can compute its next
     * delay.
     */
    private int updateProgressViews() {
        if (seeking) {
            return 0;
        }

        int position = (int) player.getCurrentPosition();
        int duration = player.getDuration();

        // Treat the last half second as the end of the track
        if (duration - position < 500) {
            // With duration 90,000 and position 89,600 the gap is 400 ms, so the bar shows 1000
            // and both labels show the total time.
            position = duration;
        }

        // duration > 0 guards the division, because VoicePlayer reports 0 before preparation.
        // Example: 22,500 of 90,000 ms gives 1000 * 22500 / 90000 = 250.
        if (seekBar != null && duration > 0) {
            int progress = (int) (1000L * position / duration);
            seekBar.setProgress(progress);
        }

        if (totalTimeView != null) {
            totalTimeView.setText(formatTimeText(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTimeText(position));
        }

        return position;
    }

    /**
     * Multiplying by 10 maps a 0–100 value onto the bar's 0–1000 secondary range; the only caller
     * passes 0.
     */
    private void setBufferProgress(int bufferProgress) {
        seekBar.setSecondaryProgress(bufferProgress * 10);
    }

    /**
     * Chooses pause or start from the player's current state, lets updateState adjust the icon and
     * the refresh loop, then notifies voiceListener. Before a player exists it does nothing.
     */
    private void togglePlayback() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            updateState(1);
            if (null != voiceListener) {
                voiceListener.onPlay(this);
            }
        } else {
            player.start();
            updateState(0);
            if (null != voiceListener) {
                voiceListener.onVoicePause(this);
            }
        }
    }

    /**
     * Rounds milliseconds to whole seconds and formats them as MM:SS, or as H:MM:SS from one hour
     * on: 3,725,400 ms rounds to 3725 s, which gives 1:02:05.
     */
    private String formatTimeText(int position) {
        int totalSeconds = Math.round(position / 1000F);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // The Formatter appends to formatBuilder, so the builder must be emptied first or each
        // result would contain all earlier ones.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Called from the player's prepared and completion callbacks to bring the button icon and
     * progress in line with the real playing state.
     */
    private void updatePlayButton() {
        if (null == rootView) return;
        if (player.isPlaying()) {
            pauseButton.setImageResource(R.drawable.btn_voice_stop);
            updateProgressViews();
            // Removing before posting leaves at most one copy of the refresh runnable queued.
            removeCallbacks(progressRunnable);
            post(progressRunnable);
        } else {
            pauseButton.setImageResource(R.drawable.btn_voice_star);
            updateProgressViews();
        }

    }


    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Cancels refreshes before releasing the native player so no queued runnable queries it
     * afterwards.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        removeCallbacks(progressRunnable);
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only drops pending refreshes; playback itself is not paused here.
        removeCallbacks(progressRunnable);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // rootView comes from the constructor, so binding and player creation run here once the
        // layout children exist.
        if (rootView != null) {
            bindViews(rootView);
            player = new VoicePlayer();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        pause();
    }

    /**
     * Does nothing unless the player is actually playing, so repeated calls change nothing.
     */
    public void pause() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            updateState(1);
        }
    }

    /**
     * Applies the enabled state to the interactive children as well as to the container.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    /**
     * Registers this view as an observer, so its ON_PAUSE and ON_DESTROY handlers run with the
     * given lifecycle.
     */
    public void setLifecycleRegistry(Lifecycle lifecycleRegistry) {
        lifecycleRegistry.addObserver(this);
    }

    public void setOnVoiceCloseListener(VoiceCloseListener listener) {
        this.closeListener = listener;
    }

    public void setOnVoiceListener(VoiceListener listener) {
        this.voiceListener = listener;
    }

    public void setVoiceCloseState(boolean isShow) {
        closeButton.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Starts asynchronous preparation; until onPrepared fires, every player query returns 0 or
     * false and every command does nothing.
     */
    public void setVoicePath(String voicePath) {
        if (player != null) {
            player.setDataSource(voicePath);
        }
    }

    /**
     * Gates each query and command on the prepared flag: before onPrepared, positions and
     * durations are 0, isPlaying is false and start, pause and seekTo do nothing.
     */
    private class VoicePlayer implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        private MediaPlayer mediaPlayer;
        private boolean prepared;
        private boolean hasError;
        private boolean ready;

        public VoicePlayer() {
            mediaPlayer = new MediaPlayer();
        }

        public int getCurrentPosition() {
            return prepared ? mediaPlayer.getCurrentPosition() : 0;
        }

        public int getDuration() {
            return prepared ? mediaPlayer.getDuration() : 0;
        }

        public boolean isPlaying() {
            return prepared && mediaPlayer.isPlaying();
        }

        public void pause() {
            if (prepared) {
                mediaPlayer.pause();
            }
        }

        public void release() {
            mediaPlayer.release();
        }

        public int seekTo(int pos) {
            if (prepared) {
                mediaPlayer.seekTo(pos);
            }
            return pos;
        }

        /**
         * Clears all flags, loads the new source, begins asynchronous preparation and registers
         * this object for the prepared, completion and error callbacks.
         */
        public void setDataSource(String dataSource) {
            prepared = false;
            hasError = false;
            ready = false;
            // reset returns the MediaPlayer to the idle state, which setDataSource requires when a
            // source was loaded before.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(dataSource);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                ready = false;
                e.printStackTrace();
            }
            ready = true;
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }

        public void start() {
            if (prepared) {
                mediaPlayer.start();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            updatePlayButton();
            updateState(2);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true marks the error as handled, so MediaPlayer does not go on to call
            // onCompletion.
            hasError = true;
            // After the media server dies, the old instance cannot be used, so it is released and
            // replaced with a fresh idle one that has no source.
            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            }
            return true;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // From here on the gated methods reach the MediaPlayer; updatePlayButton then shows
            // the duration and the current play state.
            prepared = true;
            updatePlayButton();
        }
    }


    /**
     * Notified by togglePlayback after each play/pause toggle made with the button.
     */
    public interface VoiceListener {
        void onPlay(VoiceView voiceView);

        void onVoicePause(VoiceView voiceView);
    }

    public interface VoiceCloseListener {
        void onClose();
    }

}
