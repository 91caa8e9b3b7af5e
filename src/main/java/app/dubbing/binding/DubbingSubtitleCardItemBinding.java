/*
 * Binds the subtitle card item layout, whose root is a LinearLayout, to seventeen child views plus
 * the root itself. inflate creates the tree detached and hands its root to bind. bind casts the
 * root, looks up each child id in a fixed order, and constructs the holder only after every lookup
 * has succeeded. The first missing child stops the search and raises a NullPointerException that
 * names that child's resource, so a holder never carries null fields. All fields are final and are
 * set once in the private constructor.
 */
package app.dubbing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.view.TriangleView;
import com.alvivel.android.library.view.RingProgressView;

public final class DubbingSubtitleCardItemBinding implements ViewBinding {
  /**
   * Returned by getRoot, typed as LinearLayout, the same type the root is cast to in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, exposed so callers can reach the root without calling
   * getRoot().
   */
  @NonNull
  public final LinearLayout RootLayout;

  @NonNull
  public final RelativeLayout dubbing_bottom_layout;

  @NonNull
  public final TriangleView dubbingCompleteIndicator;

  @NonNull
  public final FrameLayout dubbingScoreMask;

  @NonNull
  public final TextView dubbingScoreMaskContent;

  @NonNull
  public final ImageView dubbingScoreMaskIng;

  @NonNull
  public final FrameLayout dubbing_top_layout;

  @NonNull
  public final TextView foreignSubtitle;

  @NonNull
  public final TextView nativeSubtitle;

  @NonNull
  public final ImageButton playOriginalAudio;

  @NonNull
  public final ImageButton playRecordAudio;

  @NonNull
  public final ImageButton recordAudio;

  @NonNull
  public final FrameLayout recordAudioGroup;

  @NonNull
  public final RelativeLayout recordGroup;

  @NonNull
  public final TextView recordedAudioScore;

  @NonNull
  public final RingProgressView ringProgress;

  @NonNull
  public final TextView textCurrentAudioDuration;

  @NonNull
  public final TextView textCurrentItemPosition;

  /**
   * Parameter order must match the call in bind. Six TextView parameters, three ImageButton
   * parameters and three FrameLayout parameters share types, so a swap would still compile but
   * would put views in the wrong fields.
   */
  private DubbingSubtitleCardItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout RootLayout, @NonNull RelativeLayout dubbing_bottom_layout,
      @NonNull TriangleView dubbingCompleteIndicator, @NonNull FrameLayout dubbingScoreMask,
      @NonNull TextView dubbingScoreMaskContent, @NonNull ImageView dubbingScoreMaskIng,
      @NonNull FrameLayout dubbing_top_layout, @NonNull TextView foreignSubtitle,
      @NonNull TextView nativeSubtitle, @NonNull ImageButton playOriginalAudio,
      @NonNull ImageButton playRecordAudio, @NonNull ImageButton recordAudio,
      @NonNull FrameLayout recordAudioGroup, @NonNull RelativeLayout recordGroup,
      @NonNull TextView recordedAudioScore, @NonNull RingProgressView ringProgress,
      @NonNull TextView textCurrentAudioDuration, @NonNull TextView textCurrentItemPosition) {
    this.rootView = rootView;
    this.RootLayout = RootLayout;
    this.dubbing_bottom_layout = dubbing_bottom_layout;
    this.dubbingCompleteIndicator = dubbingCompleteIndicator;
    this.dubbingScoreMask = dubbingScoreMask;
    this.dubbingScoreMaskContent = dubbingScoreMaskContent;
    this.dubbingScoreMaskIng = dubbingScoreMaskIng;
    this.dubbing_top_layout = dubbing_top_layout;
    this.foreignSubtitle = foreignSubtitle;
    this.nativeSubtitle = nativeSubtitle;
    this.playOriginalAudio = playOriginalAudio;
    this.playRecordAudio = playRecordAudio;
    this.recordAudio = recordAudio;
    this.recordAudioGroup = recordAudioGroup;
    this.recordGroup = recordGroup;
    this.recordedAudioScore = recordedAudioScore;
    this.ringProgress = ringProgress;
    this.textCurrentAudioDuration = textCurrentAudioDuration;
    this.textCurrentItemPosition = textCurrentItemPosition;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DubbingSubtitleCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own LinearLayout root, not the parent, and
    // the parent only supplies layout parameters. When attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.dubbign_subtitle_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DubbingSubtitleCardItemBinding bind(@NonNull View rootView) {
    // Each step overwrites id before it searches, so after a break id holds exactly the first
    // child that was absent. Children after that one are never looked up.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any missing child is reported.
      final LinearLayout RootLayout = (LinearLayout) rootView;

      id = R.id.dubbing_bottom_layout;
      // findChildViewById searches below rootView and skips the root itself. The cast throws
      // ClassCastException if a view with this id exists but is not a RelativeLayout.
      RelativeLayout dubbing_bottom_layout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (dubbing_bottom_layout == null) {
        break missingId;
      }

      id = R.id.dubbing_complete_indicator;
      TriangleView dubbingCompleteIndicator = (TriangleView) ViewBindings.findChildViewById(rootView, id);
      if (dubbingCompleteIndicator == null) {
        break missingId;
      }

      id = R.id.dubbing_score_mask;
      FrameLayout dubbingScoreMask = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (dubbingScoreMask == null) {
        break missingId;
      }

      id = R.id.dubbing_score_mask_content;
      TextView dubbingScoreMaskContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dubbingScoreMaskContent == null) {
        break missingId;
      }

      id = R.id.dubbing_score_mask_ing;
      ImageView dubbingScoreMaskIng = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (dubbingScoreMaskIng == null) {
        break missingId;
      }

      id = R.id.dubbing_top_layout;
      FrameLayout dubbing_top_layout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (dubbing_top_layout == null) {
        break missingId;
      }

      id = R.id.foreign_subtitle;
      TextView foreignSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (foreignSubtitle == null) {
        break missingId;
      }

      id = R.id.native_subtitle;
      TextView nativeSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nativeSubtitle == null) {
        break missingId;
      }

      id = R.id.play_original_audio;
      ImageButton playOriginalAudio = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (playOriginalAudio == null) {
        break missingId;
      }

      id = R.id.play_record_audio;
      ImageButton playRecordAudio = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (playRecordAudio == null) {
        break missingId;
      }

      id = R.id.record_audio;
      ImageButton recordAudio = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (recordAudio == null) {
        break missingId;
      }

      id = R.id.record_audio_group;
      FrameLayout recordAudioGroup = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (recordAudioGroup == null) {
        break missingId;
      }

      id = R.id.record_group;
      RelativeLayout recordGroup = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (recordGroup == null) {
        break missingId;
      }

      id = R.id.recorded_audio_score;
      TextView recordedAudioScore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recordedAudioScore == null) {
        break missingId;
      }

      id = R.id.ring_progress;
      RingProgressView ringProgress = (RingProgressView) ViewBindings.findChildViewById(rootView, id);
      if (ringProgress == null) {
        break missingId;
      }

      id = R.id.text_current_audio_duration;
      TextView textCurrentAudioDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textCurrentAudioDuration == null) {
        break missingId;
      }

      id = R.id.text_current_item_position;
      TextView textCurrentItemPosition = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textCurrentItemPosition == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null. rootView and RootLayout receive
      // the same object, and this cast cannot fail because the same cast already succeeded at the
      // top of the block.
      return new DubbingSubtitleCardItemBinding((LinearLayout) rootView, RootLayout,
          dubbing_bottom_layout, dubbingCompleteIndicator, dubbingScoreMask, dubbingScoreMaskContent,
          dubbingScoreMaskIng, dubbing_top_layout, foreignSubtitle, nativeSubtitle,
          playOriginalAudio, playRecordAudio, recordAudio, recordAudioGroup, recordGroup,
          recordedAudioScore, ringProgress, textCurrentAudioDuration, textCurrentItemPosition);
    }
    // getResourceName turns the numeric id into its full resource name, which ends in the entry
    // name. For example, a missing ring_progress yields a message ending in ring_progress, which
    // points at that layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
