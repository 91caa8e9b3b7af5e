/*
 * Renders one dubbing subtitle card and switches its controls between four states: playing the
 * original, recording, playing the recording, and idle. bindSegment sets colors, texts, the
 * position label and the score badge from the segment, then calls one of showPlayingOriginal,
 * showRecording, showPlayingRecorded or showIdle according to the segment status. Those show
 * methods are public, so they can also change state without a rebind. The bound segment, the two
 * animation drawables and the recording countdown animator are shared across these calls. The
 * three non-recording states each call resetRecordingState, which stops the countdown.
 */
package app.dubbing.holder;

import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.adapter.DubbingSubtitleAdapter;
import com.alvivel.android.dubbing.model.DubbingSegment;
import com.alvivel.android.dubbing.model.DubbingSegment.DubbingStatus;
import com.alvivel.android.library.view.recyclerview.BindingViewHolder;

import anim.ScoreAnimator;
import app.dubbing.binding.DubbingSubtitleCardItemBinding;

public class DubbingSegmentViewHolder extends BindingViewHolder<DubbingSubtitleCardItemBinding> {

    /**
     * Segment from the last bindSegment call, possibly null. The show methods read its checked
     * flag to choose the play-recorded button image and whether its animation may start.
     */
    protected DubbingSegment segment;
    /**
     * Adapter read only for its item count in the position label.
     */
    protected RecyclerView.Adapter adapter;

    /**
     * Frame animations for the two play buttons, loaded per holder in the constructor; only the
     * original-audio one depends on the theme.
     */
    protected AnimationDrawable playingOriginalAnimation;
    protected AnimationDrawable playingRecordedAnimation;

    private DubbingSubtitleAdapter.SubtitleTheme subtitleTheme;
    /**
     * Static icon that the play-original button shows whenever its animation is not running;
     * chosen by theme.
     */
    private int playSourceIcon;
    /**
     * Ring countdown animator; non-null from startRecordingCountdown until the next
     * resetRecordingState.
     */
    private ValueAnimator recordingAnimator;

    public DubbingSegmentViewHolder(DubbingSubtitleCardItemBinding binding, RecyclerView.Adapter adapter, DubbingSubtitleAdapter.SubtitleTheme subtitleTheme) {
        super(binding);
        this.adapter = adapter;
        this.subtitleTheme = subtitleTheme;
        Drawable recordDrawable;
        int ringColor;
        // A null theme takes the default branch, because equals is called on the constant rather
        // than on the theme.
        if (DubbingSubtitleAdapter.SubtitleTheme.STAR_SHOW.equals(subtitleTheme)) {
            playingOriginalAnimation = (AnimationDrawable) ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.star_show_playing_original_animation);
            playingRecordedAnimation = (AnimationDrawable) ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.playing_recorded_animation);
            recordDrawable = ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.star_show_record_audio_selector);
            playSourceIcon = R.drawable.star_show_btn_playsource_3;
            ringColor = ContextCompat.getColor(this.itemView.getContext(), R.color.star_show_dubbing_ring_color);
        } else {
            playingOriginalAnimation = (AnimationDrawable) ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.playing_original_animation);
            playingRecordedAnimation = (AnimationDrawable) ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.playing_recorded_animation);
            recordDrawable = ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.record_audio_selector);
            playSourceIcon = R.drawable.btn_playsource_3;
            ringColor = ContextCompat.getColor(this.itemView.getContext(), R.color.dubbing_ring_color);
        }
        binding.playOriginalAudio.setImageResource(playSourceIcon);
        binding.recordAudio.setImageDrawable(recordDrawable);
        binding.ringProgress.setProgressColor(ringColor);
    }

    /**
     * Passes each animator frame's integer value straight to the ring progress.
     */
    private void updateProgress(ValueAnimator valueAnimator) {
        Integer progress = (Integer) valueAnimator.getAnimatedValue();
        binding.ringProgress.setProgress(progress);
    }

    /**
     * The segment is stored before the null check, so binding null clears the reference and later
     * show calls treat the card as having no checked recording, while the views keep their old
     * content.
     */
    public void bindSegment(DubbingSegment segment) {
        this.segment = segment;

        int background;
        int foreignColor;
        int nativeColor;
        if (segment == null) {
            return;
        }

        if (segment.getStatus() == null) {
            // A missing status is written back to the segment itself as READY, which makes the
            // status chain below fall through to showIdle.
            this.segment.setStatus(DubbingStatus.READY);
        }

        // Enabled cards get the white background, active text colors, the bottom control bar and
        // the position label; disabled cards hide both and use the muted background and colors.
        if (segment.isEnabled()) {
            background = R.color.alo7_white;
            foreignColor = R.color.dubbing_active_foreign_language_color;
            nativeColor = R.color.dubbing_active_local_language_color;

            binding.RootLayout.setBackgroundResource(background);
            binding.dubbing_bottom_layout.setVisibility(View.VISIBLE);
            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(background));
            binding.textCurrentItemPosition.setVisibility(View.VISIBLE);
        } else {
            background = R.color.alo7_background;
            foreignColor = R.color.dubbing_inactive_foreign_language_color;
            nativeColor = R.color.dubbing_inactive_local_language_color;

            binding.RootLayout.setBackgroundResource(background);
            binding.dubbing_bottom_layout.setVisibility(View.GONE);
            binding.textCurrentItemPosition.setVisibility(View.GONE);
            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(background));
        }
        binding.foreignSubtitle.setTextColor(ContextCompat.getColor(itemView.getContext(), foreignColor));
        binding.nativeSubtitle.setTextColor(ContextCompat.getColor(itemView.getContext(), nativeColor));

        binding.foreignSubtitle.setText(segment.getText());
        binding.nativeSubtitle.setText(segment.getAudioUrl());
        binding.dubbingCompleteIndicator.setVisibility(segment.isChecked() ? View.VISIBLE : View.GONE);
        // The segment length from its indices, passed to showRecording as the countdown duration
        // in milliseconds; for example start 1200 and end 4700 give a 3500 ms countdown.
        int timeoutInMs = segment.getEndIndex() - segment.getStartIndex();

        if (DubbingSubtitleAdapter.SubtitleTheme.STAR_SHOW.equals(subtitleTheme)) {
            // The position is one-based over the adapter's item count, for example adapter
            // position 2 of 10 items formats as 3 and 10, and the result is parsed as HTML so the
            // string resource can carry markup.
            binding.textCurrentItemPosition.setText(Html.fromHtml(this.itemView.getContext().getString(R.string.fun_show_dubbing_current_position, getAdapterPosition() + 1, adapter.getItemCount())));
        } else {
            binding.textCurrentItemPosition.setText(Html.fromHtml(this.itemView.getContext().getString(R.string.dubbing_current_position, getAdapterPosition() + 1, adapter.getItemCount())));
        }

        // The play-recorded button only accepts clicks once the segment has a checked recording.
        binding.playRecordAudio.setEnabled(this.segment.isChecked());
        // Exactly one state method runs; any status other than the three active ones, READY
        // included, shows idle.
        if (this.segment.getStatus() == DubbingStatus.PLAYING_ORIGINAL) {
            showPlayingOriginal();
        } else if (this.segment.getStatus() == DubbingStatus.RECORDING) {
            showRecording(timeoutInMs);
        } else if (this.segment.getStatus() == DubbingStatus.PLAYING_RECORDED) {
            showPlayingRecorded();
        } else {
            showIdle();
        }

        // On success the badge shows the numeric score, and on failure it shows an exclamation
        // mark on the failed background; both hide the mask. Any other score status only hides the
        // badge and leaves the mask as it was.
        switch (this.segment.getScoreStatus()) {
            case SCORE_SUCCESS:
                binding.dubbingScoreMask.setVisibility(View.INVISIBLE);
                binding.recordedAudioScore.setVisibility(View.VISIBLE);
                binding.recordedAudioScore.setBackgroundResource(R.drawable.shape_dubbing_record_score);
                binding.recordedAudioScore.setText(String.valueOf(this.segment.getScore()));
                break;
            case SCORE_FAIL:
                binding.dubbingScoreMask.setVisibility(View.INVISIBLE);
                binding.recordedAudioScore.setVisibility(View.VISIBLE);
                binding.recordedAudioScore.setBackgroundResource(R.drawable.shape_dubbing_record_score_failed);
                binding.recordedAudioScore.setText(itemView.getContext().getString(R.string.exclamation_mark));
                break;
            default:
                binding.recordedAudioScore.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Animates the original-play button, stops any countdown and makes all three buttons visible.
     */
    public void showPlayingOriginal() {
        startOriginalAnimation();
        resetRecordingState();
        showRecordButton();
        binding.playOriginalAudio.setVisibility(View.VISIBLE);
        binding.playRecordAudio.setVisibility(View.VISIBLE);
        binding.recordAudio.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the static original icon, stops any countdown and, when a checked recording exists,
     * animates the play-recorded button.
     */
    public void showPlayingRecorded() {
        showPlayIcon();
        resetRecordingState();
        playRecordedPreview();
        binding.playOriginalAudio.setVisibility(View.VISIBLE);
        binding.playRecordAudio.setVisibility(View.VISIBLE);
        binding.recordAudio.setVisibility(View.VISIBLE);
    }

    public void showIdle() {
        resetRecordingState();
        showPlayIcon();
        showRecordButton();
        binding.playOriginalAudio.setVisibility(View.VISIBLE);
        binding.playRecordAudio.setVisibility(View.VISIBLE);
        binding.recordAudio.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both play buttons so only the record button remains; the other show methods make them
     * visible again.
     */
    public void showRecording(int audioDurationInMilliseconds) {
        startRecordingCountdown(audioDurationInMilliseconds);
        showPlayIcon();
        showRecordButton();
        binding.playOriginalAudio.setVisibility(View.GONE);
        binding.playRecordAudio.setVisibility(View.GONE);
    }

    /**
     * Reveals the mask and badge without touching their text, unlike showScore.
     */
    public void refreshScoreViews() {
        ScoreAnimator.show(binding.dubbingScoreMask, binding.dubbingScoreMaskIng, binding.recordedAudioScore);
    }

    /**
     * Without a checked recording nothing changes, so the button keeps whatever image it had.
     */
    protected void playRecordedPreview() {
        if (this.segment == null || !this.segment.isChecked()) {
            return;
        }
        showPlayIcon();
        binding.playRecordAudio.setImageDrawable(playingRecordedAnimation);
        playingRecordedAnimation.start();
    }

    protected void startRecordingCountdown(int millisOfRecording) {
        // Level 1 switches the record button to its recording image; resetRecordingState sets it
        // back to 0.
        binding.recordAudio.setImageLevel(1);
        // The ring runs down from 100 to 0 over the recording time.
        if (recordingAnimator != null) {
            // A countdown still running from an earlier call is cancelled, so two animators never
            // write the ring at once.
            recordingAnimator.cancel();
        }
        // setDuration throws IllegalArgumentException on a negative value, which an end index
        // below the start index would give. A zero duration jumps straight to 0.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(100, 0).setDuration(millisOfRecording);
        recordingAnimator = valueAnimator;
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> { updateProgress(animation); });
        valueAnimator.start();
        binding.textCurrentAudioDuration.setVisibility(View.VISIBLE);
    }

    public void clearScoreViews() {
        // The mask text is emptied before hiding, so refreshScoreViews, which sets no text, can't
        // later reveal a stale score.
        binding.dubbingScoreMaskContent.setText(null);
        ScoreAnimator.hide(binding.dubbingScoreMask, binding.dubbingScoreMaskIng, binding.recordedAudioScore);
    }

    protected void startOriginalAnimation() {
        // One drawable instance is reused for the holder's life and restarted on each call.
        binding.playOriginalAudio.setImageDrawable(playingOriginalAnimation);
        playingOriginalAnimation.start();
    }

    protected void showPlayIcon() {
        binding.playOriginalAudio.setImageResource(playSourceIcon);
    }

    protected void showRecordButton() {
        // The enabled image is used only when a segment with a checked recording is bound;
        // otherwise the disabled image is used.
        if (segment != null && segment.isChecked()) {
            binding.playRecordAudio.setImageResource(R.drawable.btn_playrecord_1);
        } else {
            binding.playRecordAudio.setImageResource(R.drawable.btn_playrecord_disable);
        }
    }

    protected void resetRecordingState() {
        // The ring is zeroed only when a countdown was active, but the record image level and the
        // duration text are reset every time.
        if (recordingAnimator != null) {
            recordingAnimator.cancel();
            recordingAnimator = null;
            binding.ringProgress.setProgress(0);
        }
        binding.recordAudio.setImageLevel(0);
        binding.textCurrentAudioDuration.setVisibility(View.INVISIBLE);
    }

    public void showScore() {
        // Writes the score into both mask and badge before revealing them; it reads segment
        // directly, so a segment must be bound.
        binding.dubbingScoreMaskContent.setText(String.valueOf(segment.getScore()));
        binding.recordedAudioScore.setText(String.valueOf(segment.getScore()));
        ScoreAnimator.show(binding.dubbingScoreMask, binding.dubbingScoreMaskIng, binding.recordedAudioScore);
    }
}
