/*
 * Music player panel that inflates its layout, wires the buttons, seek bar and time labels, and
 * forwards every user action to a MusicPlayControl while mirroring that control's state back into
 * icons and text. setMusicPlayControl must run before any interaction, because the listeners and
 * refreshState use control without a null check. While playback runs, progressRunnable keeps
 * rescheduling itself to refresh the bar and labels once per second of position. The seeking flag
 * pauses that loop during a drag. The seek bar uses a fixed 0..1000 scale that is converted to and
 * from milliseconds of duration.
 */
package com.alvivel.android.student.audio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvivel.android.student.audio.MusicRepeatMode;
import com.anyang.android.student.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * Description: 音频播放界面
 */
public class MusicPlayView extends FrameLayout {
  /**
   * Supplies playback state and receives every user action; assigned only through
   * setMusicPlayControl.
   */
  private MusicPlayControl control;

  /**
   * Cached lyric style and repeat mode, used to pick the next value when the user toggles them;
   * refreshState overwrites both from control.
   */
  private LrcStyle lrcStyle = LrcStyle.IMAGE_BACKGROUND;
  private MusicRepeatMode repeatMode = MusicRepeatMode.REPEAT_ALL;

  private ImageButton previousButton;
  private ImageButton playPauseButton;
  private ImageButton nextButton;
  private ImageButton repeatButton;
  private ImageButton lrcButton;
  private ImageButton playlistButton;
  private TextView speedText;

  private SeekBar seekBar;
  private TextView totalTimeText;
  private TextView currentTimeText;

  /**
   * Shared buffer behind formatter; formatTime clears it before each format so results do not
   * accumulate.
   */
  private StringBuilder formatBuilder;
  private Formatter formatter;
  private View rootView;

  public MusicPlayView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Inflating with this view as root attaches the layout as children; the child views are looked
    // up later in onFinishInflate.
    rootView = LayoutInflater.from(context).inflate(R.layout.view_music_play, this);
  }

  /**
   * True while the user drags the thumb, so updateProgress and progressRunnable leave the bar
   * alone under the finger.
   */
  private boolean seeking;
  private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
      if (!fromUser) {
        // We're not interested in programmatically generated changes to
        // the progress bar's position.
        return;
      }

      // Maps the 0..1000 thumb position to milliseconds: with a 240000 ms track, progress 250
      // gives 240000 * 250 / 1000 = 60000, shown as 01:00. Only the label changes here; the real
      // seek waits for onStopTrackingTouch.
      long duration = control.getDuration();
      long newPosition = (duration * progress) / 1000L;
      if (currentTimeText != null) {
        currentTimeText.setText(formatTime((int) newPosition));
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
      seeking = true;
      // Cancels pending refreshes so they cannot overwrite the dragged position.
      removeCallbacks(progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
      seeking = false;
      // Same per-mille to millisecond mapping, done in long so duration * progress cannot overflow
      // int before the division; the display is then refreshed and the periodic updates restarted.
      control.seekTo((int) (((long) control.getDuration() * bar.getProgress()) / 1000));
      updateProgress();
      post(progressRunnable);
    }
  };

  private final Runnable progressRunnable = new Runnable() {
    @Override
    public void run() {
      // Reschedules only while playing and not seeking, aiming at the next whole second of
      // position: at 3400 ms it waits 600 ms, so the label changes as each second passes.
      int pos = updateProgress();

      if (!seeking && control.isPlaying()) {
        // Update progress on next second
        postDelayed(progressRunnable, 1000 - (pos % 1000));
      }
    }
  };
  private final View.OnClickListener previousListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // State 2 clears the bar, buffer and current time before the control switches track.
      updatePlayState(2);
      control.playPrevious();
    }
  };
  private final View.OnClickListener playPauseListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      playOrPause();
    }
  };
  private final View.OnClickListener nextListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      updatePlayState(2);
      control.playNext();
    }
  };
  private final View.OnClickListener lrcListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      toggleLrcStyle();
    }
  };
  private final View.OnClickListener repeatListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      switchRepeatMode();
    }
  };
  private final View.OnClickListener playlistListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      control.showPlaylist();
    }
  };

  private final View.OnClickListener speedListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      control.cycleSpeed();
    }
  };

  private void playOrPause() {
    // The icon follows the action just taken: pausing shows the play icon (state 1), starting
    // shows the stop icon and schedules progress updates (state 0).
    if (control.isPlaying()) {
      control.pause();
      updatePlayState(1);
    } else {
      control.start();
      updatePlayState(0);
    }
  }

  private void switchRepeatMode() {
    // Swaps between the two repeat modes, sets the matching icon, then reports the new mode
    // through setRepeatMode2; a mode other than these two is passed back unchanged.
    if (rootView == null || repeatButton == null) {
      return;
    }
    MusicRepeatMode repeatMode = this.repeatMode;
    switch (repeatMode) {
      case REPEAT_CURRENT:
        repeatMode = MusicRepeatMode.REPEAT_ALL;
        repeatButton.setImageResource(R.drawable.ic_lbxh);
        break;
      case REPEAT_ALL:
        repeatMode = MusicRepeatMode.REPEAT_CURRENT;
        repeatButton.setImageResource(R.drawable.ic_dqxh);
        break;
    }
    control.setRepeatMode2(repeatMode);
    this.repeatMode = repeatMode;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // rootView is set in the constructor, so the child views exist by now and can be bound.
    if (rootView != null) {
      bindViews(rootView);
    }
  }

  private void bindViews(View root) {
    seekBar = (SeekBar) root.findViewById(R.id.music_play_seekBar);
    if (seekBar != null) {
      seekBar.setOnSeekBarChangeListener(seekBarListener);
      // A maximum of 1000 gives per-mille resolution; every progress conversion in this class
      // multiplies or divides by this 1000.
      seekBar.setMax(1000);
    }
    currentTimeText = (TextView) root.findViewById(R.id.music_time_current);
    totalTimeText = (TextView) root.findViewById(R.id.music_time);

    lrcButton = root.findViewById(R.id.music_lrc);
    if (lrcButton != null) {
      lrcButton.setOnClickListener(lrcListener);
    }
    speedText = root.findViewById(R.id.music_multiple);
    if (speedText != null) {
      speedText.setOnClickListener(speedListener);
    }

    repeatButton = root.findViewById(R.id.music_circle);
    if (repeatButton != null) {
      repeatButton.setOnClickListener(repeatListener);
    }
    previousButton = (ImageButton) root.findViewById(R.id.music_pre);
    if (previousButton != null) {
      previousButton.setOnClickListener(previousListener);
    }
    playPauseButton = (ImageButton) root.findViewById(R.id.music_pause);
    if (playPauseButton != null) {
      playPauseButton.requestFocus();
      playPauseButton.setOnClickListener(playPauseListener);
    }
    nextButton = root.findViewById(R.id.music_next);
    if (nextButton != null) {
      nextButton.setOnClickListener(nextListener);
    }
    playlistButton = root.findViewById(R.id.music_list);
    if (playlistButton != null) {
      playlistButton.setOnClickListener(playlistListener);
    }

    // Created only here, so formatTime depends on binding having run first.
    formatBuilder = new StringBuilder();
    formatter = new Formatter(formatBuilder, Locale.getDefault());
  }

  /**
   * Returns the position in milliseconds, or 0 while seeking without touching any view. Example:
   * position 90000 of duration 180000 sets progress 500. A duration of 0 or less leaves the bar
   * untouched, which avoids dividing by zero.
   */
  private int updateProgress() {
    if (seeking) {
      return 0;
    }

    int position = control.getCurrentPosition();
    int duration = control.getDuration();
    if (seekBar != null && duration > 0) {
      // use long to avoid overflow
      seekBar.setProgress((int) ((position * 1000L) / duration));
    }
    if (totalTimeText != null) {
      totalTimeText.setText(formatTime(duration));
    }
    // When position and duration truncate to the same whole second (180400 and 180000 ms both give
    // 03:00), the label is taken from a fresh getDuration call instead of the position.
    if (formatTime(duration).equals(formatTime(position))) {
      if (currentTimeText != null) {
        currentTimeText.setText(formatTime(control.getDuration()));
      }
    } else {
      if (currentTimeText != null) {
        currentTimeText.setText(formatTime(position));
      }
    }

    return position;
  }

  /**
   * Truncates to whole seconds and omits the hour field under one hour: 3725000 ms gives 1:02:05,
   * 65000 ms gives 01:05.
   */
  private String formatTime(int timeMs) {
    int totalSeconds = timeMs / 1000;

    int seconds = totalSeconds % 60;
    int minutes = (totalSeconds / 60) % 60;
    int hours = totalSeconds / 3600;

    // Formatter appends to formatBuilder, so it is emptied first.
    formatBuilder.setLength(0);

    if (hours > 0) {
      return formatter.format(
        "%d:%02d:%02d", hours, minutes, seconds).toString();
    } else {
      return formatter.format("%02d:%02d", minutes, seconds).toString();
    }
  }

  /**
   * Brings every control in line with control's current state; while playing, any pending refresh
   * is removed before posting so only one progressRunnable chain runs.
   */
  private void refreshState() {
    if (rootView == null) {
      return;
    }

    if (control.isPlaying()) {
      playPauseButton.setImageResource(R.drawable.ic_stop_blue);
      updateProgress();
      removeCallbacks(progressRunnable);
      post(progressRunnable);
    } else {
      playPauseButton.setImageResource(R.drawable.ic_play_blue);
      updateProgress();
    }

    setSpeed(control.getSpeed());
    setRepeatMode(control.getRepeatMode());
    setLrcStyle(control.getLrcStyle());
  }

  /**
   * Takes a percentage 0..100 and scales it by 10 onto the 0..1000 bar, so 45 becomes 450.
   */
  private void setBufferProgress(int newProgress) {
    seekBar.setSecondaryProgress(newProgress * 10);
  }

  /**
   * Changes only the icon and the cached field; unlike toggleLrcStyle, control is not told.
   */
  private void setLrcStyle(LrcStyle lrcStyle) {
    if (rootView == null) {
      return;
    }

    if (lrcStyle == LrcStyle.LRC_TEXT) {
      lrcButton.setImageResource(R.drawable.ic_text_blue);
    } else {
      lrcButton.setImageResource(R.drawable.ic_pic_blue);
    }

    this.lrcStyle = lrcStyle;
  }

  /**
   * Like setLrcStyle, this only mirrors control's value into the icon and cache without calling
   * back into control.
   */
  private void setRepeatMode(MusicRepeatMode repeatMode) {
    if (rootView == null) {
      return;
    }

    switch (repeatMode) {
      case REPEAT_ALL:
        repeatButton.setImageResource(R.drawable.ic_lbxh);
        break;
      case REPEAT_CURRENT:
        repeatButton.setImageResource(R.drawable.ic_dqxh);
        break;
    }

    this.repeatMode = repeatMode;
  }

  /**
   * Flips between the two lyric styles, updates the icon, reports the new style through
   * setLrcStyle2 and caches it.
   */
  public void toggleLrcStyle() {
    if (rootView == null) {
      return;
    }
    if (lrcButton == null) {
      return;
    }

    LrcStyle lrcStyle = this.lrcStyle;
    if (lrcStyle == LrcStyle.LRC_TEXT) {
      lrcStyle = LrcStyle.IMAGE_BACKGROUND;
      lrcButton.setImageResource(R.drawable.ic_pic_blue);
    } else {
      lrcStyle = LrcStyle.LRC_TEXT;
      lrcButton.setImageResource(R.drawable.ic_text_blue);
    }
    control.setLrcStyle2(lrcStyle);
    this.lrcStyle = lrcStyle;
  }

  /**
   * @param playState -1: reset, 0: playing, 1: paused, 2: switching track
   */
  public void updatePlayState(int playState) {
    // Every state first cancels pending refreshes; only state 0 starts them again.
    removeCallbacks(progressRunnable);
    switch (playState) {
      case -1:
        if (playPauseButton != null) {
          playPauseButton.setImageResource(R.drawable.ic_play_blue);
        }
        if (seekBar != null) {
          seekBar.setProgress(0);
        }
        break;
      case 0:
        // progressRunnable continues only if isPlaying is true when it runs, so the chain begins
        // 200 ms later rather than immediately.
        postDelayed(progressRunnable, 200L);
        if (playPauseButton != null) {
          playPauseButton.setImageResource(R.drawable.ic_stop_blue);
        }
        break;
      case 1:
        if (playPauseButton != null) {
          playPauseButton.setImageResource(R.drawable.ic_play_blue);
        }
        break;
      case 2:
        setBufferProgress(0);
        if (seekBar != null) {
          seekBar.setProgress(0);
        }
        if (currentTimeText != null) {
          currentTimeText.setText(formatTime(0));
        }
        if (playPauseButton != null) {
          playPauseButton.setImageResource(R.drawable.ic_play_blue);
        }
        break;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops the self-rescheduling progress chain so it does not keep running for a detached view.
    removeCallbacks(progressRunnable);
  }

  @Override
  public void setEnabled(boolean enabled) {
    if (playPauseButton != null) {
      playPauseButton.setEnabled(enabled);
    }
    if (lrcButton != null) {
      lrcButton.setEnabled(enabled);
    }
    if (playlistButton != null) {
      playlistButton.setEnabled(enabled);
    }
    if (previousButton != null) {
      previousButton.setEnabled(enabled);
    }
    if (nextButton != null) {
      nextButton.setEnabled(enabled);
    }
    if (seekBar != null) {
      seekBar.setEnabled(enabled);
    }
    if (speedText != null) {
      speedText.setEnabled(enabled);
    }
    super.setEnabled(enabled);
  }

  /**
   * Stores the control and immediately mirrors its state into the view.
   */
  public void setMusicPlayControl(MusicPlayControl control) {
    this.control = control;
    refreshState();
  }

  /**
   * Shows the speed label exactly as control supplies it; null keeps the previous text.
   */
  public void setSpeed(String speed) {
    if (speedText == null || speed == null) {
      return;
    }
    speedText.setText(speed);
  }

  /**
   * Playback backend the view drives. Positions and durations are treated as milliseconds by
   * formatTime and seekTo. The getters are read in refreshState, while setLrcStyle2 and
   * setRepeatMode2 receive the user's changes.
   */
  public interface MusicPlayControl {

    void start();

    void pause();

    void playPrevious();

    void playNext();

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    LrcStyle getLrcStyle();

    void setLrcStyle2(LrcStyle lrcStyle);

    MusicRepeatMode getRepeatMode();

    void setRepeatMode2(MusicRepeatMode repeatMode);

    String getSpeed();

    void cycleSpeed();

    void seekTo(int pos);

    void showPlaylist();
  }

}
