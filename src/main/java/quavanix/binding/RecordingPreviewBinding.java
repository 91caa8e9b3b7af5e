/*
 * Binds the recording preview section: a ConstraintLayout holding three buttons, a camera switch
 * image, a preview container, a countdown text and two TextureViews. It offers only bind and no
 * inflate, so it wraps a view that already exists, as QuavaNixRecordingBinding does with the view
 * found under center_show_video_layout. bind looks up eight children in order, takes container
 * from the root partway through, and throws naming the first child that is absent.
 */
package quavanix.binding;

import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.quavanix.R;

public final class RecordingPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnGotoRecord;

  @NonNull
  public final Button btnPublish;

  @NonNull
  public final Button btnStartRecord;

  /**
   * An ImageView despite the btn prefix, so it is not a Button like the three fields above it.
   */
  @NonNull
  public final ImageView btnSwitchCamera;

  @NonNull
  public final FrameLayout cameraPreviewContainer;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView textViewCountDown;

  @NonNull
  public final TextureView textureViewBackgroundVideo;

  @NonNull
  public final TextureView textureViewCameraPreview;

  /**
   * Private, so bind is the only way to obtain an instance.
   */
  private RecordingPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnGotoRecord, @NonNull Button btnPublish, @NonNull Button btnStartRecord,
      @NonNull ImageView btnSwitchCamera, @NonNull FrameLayout cameraPreviewContainer,
      @NonNull ConstraintLayout container, @NonNull TextView textViewCountDown,
      @NonNull TextureView textureViewBackgroundVideo,
      @NonNull TextureView textureViewCameraPreview) {
    this.rootView = rootView;
    this.btnGotoRecord = btnGotoRecord;
    this.btnPublish = btnPublish;
    this.btnStartRecord = btnStartRecord;
    this.btnSwitchCamera = btnSwitchCamera;
    this.cameraPreviewContainer = cameraPreviewContainer;
    this.container = container;
    this.textViewCountDown = textViewCountDown;
    this.textureViewBackgroundVideo = textureViewBackgroundVideo;
    this.textureViewCameraPreview = textureViewCameraPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Takes a view that is already inflated. If that view is not a ViewGroup, findChildViewById
   * finds nothing and btn_goto_record is reported as missing.
   */
  @NonNull
  public static RecordingPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_goto_record;
      Button btnGotoRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnGotoRecord == null) {
        break missingId;
      }

      id = R.id.btn_publish;
      Button btnPublish = ViewBindings.findChildViewById(rootView, id);
      if (btnPublish == null) {
        break missingId;
      }

      id = R.id.btn_start_record;
      Button btnStartRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnStartRecord == null) {
        break missingId;
      }

      id = R.id.btn_switch_camera;
      ImageView btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
        break missingId;
      }

      id = R.id.camera_preview_container;
      FrameLayout cameraPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewContainer == null) {
        break missingId;
      }

      // This cast runs after the first five lookups and before the last three, so a wrong root
      // type surfaces only when those five views exist. container and getRoot then return the same
      // object.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.text_view_count_down;
      TextView textViewCountDown = ViewBindings.findChildViewById(rootView, id);
      if (textViewCountDown == null) {
        break missingId;
      }

      // The background TextureView is checked before the camera one, so if both are missing the
      // message names texture_view_background_video.
      id = R.id.texture_view_background_video;
      TextureView textureViewBackgroundVideo = ViewBindings.findChildViewById(rootView, id);
      if (textureViewBackgroundVideo == null) {
        break missingId;
      }

      id = R.id.texture_view_camera_preview;
      TextureView textureViewCameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (textureViewCameraPreview == null) {
        break missingId;
      }

      // Every argument has either passed a null check or is the cast root, which matches the
      // @NonNull annotations on the constructor.
      return new RecordingPreviewBinding((ConstraintLayout) rootView, btnGotoRecord, btnPublish,
          btnStartRecord, btnSwitchCamera, cameraPreviewContainer, container, textViewCountDown,
          textureViewBackgroundVideo, textureViewCameraPreview);
    }
    // When this binding is used from QuavaNixRecordingBinding, this error surfaces from that
    // binding's bind call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
