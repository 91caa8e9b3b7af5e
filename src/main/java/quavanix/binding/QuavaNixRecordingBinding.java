/*
 * Binds the center show recording layout, whose ConstraintLayout root holds back controls, a
 * ViewAnimator, a progress bar, a retry area and an included preview section. bind looks up the
 * views in order, and when it reaches the included section it delegates to
 * RecordingPreviewBinding.bind, which wraps that section in its own binding. A missing view in
 * this layout produces a NullPointerException naming it here. A missing view inside the included
 * section is reported by the nested bind, which stops this method before the later views are
 * checked.
 */
package quavanix.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.quavanix.R;

public final class QuavaNixRecordingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FrameLayout backLayout;

  /**
   * A nested binding rather than a view. Its fields reach into the included section, and its
   * getRoot is the view found under center_show_video_layout.
   */
  @NonNull
  public final RecordingPreviewBinding videoLayout;

  @NonNull
  public final ViewAnimator loadingAnimator;

  @NonNull
  public final ProgressBar recordingProgress;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final LinearLayout retryLayout;

  /**
   * The same object as the root, exposed under a second name.
   */
  @NonNull
  public final ConstraintLayout container;

  private QuavaNixRecordingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull FrameLayout backLayout,
      @NonNull RecordingPreviewBinding videoLayout, @NonNull ViewAnimator loadingAnimator,
      @NonNull ProgressBar recordingProgress, @NonNull Button retryButton,
      @NonNull LinearLayout retryLayout, @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.backLayout = backLayout;
    this.videoLayout = videoLayout;
    this.loadingAnimator = loadingAnimator;
    this.recordingProgress = recordingProgress;
    this.retryButton = retryButton;
    this.retryLayout = retryLayout;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuavaNixRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuavaNixRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_center_show_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuavaNixRecordingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.back_layout;
      FrameLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.center_show_video_layout;
      // Fetched as a plain View because only its presence is checked here.
      // RecordingPreviewBinding.bind then casts it to ConstraintLayout and looks up its children.
      View videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }
      // Any exception from the nested bind passes out of this method unchanged, so in that case
      // loading_animator and the views after it are never checked.
      RecordingPreviewBinding binding_videoLayout = RecordingPreviewBinding.bind(videoLayout
      );

      id = R.id.loading_animator;
      ViewAnimator loadingAnimator = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimator == null) {
        break missingId;
      }

      id = R.id.recording_progress;
      ProgressBar recordingProgress = ViewBindings.findChildViewById(rootView, id);
      if (recordingProgress == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.retry_layout;
      LinearLayout retryLayout = ViewBindings.findChildViewById(rootView, id);
      if (retryLayout == null) {
        break missingId;
      }

      // The root serves as both getRoot and container. A root of another type fails here with
      // ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new QuavaNixRecordingBinding((ConstraintLayout) rootView, backButton, backLayout,
          binding_videoLayout, loadingAnimator, recordingProgress, retryButton, retryLayout,
          container);
    }
    // id still holds the last id tried, which is always one of this layout's own ids and never one
    // from the included section.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
