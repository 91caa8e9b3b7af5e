/*
 * Holds typed references to the views of the activity_custom_task_answer layout so callers need
 * not look each one up by id. Both inflate methods build the view tree and pass its root to bind.
 * bind finds each required child by id and stops at the first one that is missing; otherwise it
 * builds the binding. Callers that already hold an inflated view can call bind directly. Every
 * field is final, so a binding always points at the tree it was bound to.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.student.customtask.view.NestedEditText;
import com.alvivel.android.student.customtask.view.VoiceView;
import com.anyang.android.student.R;

/**
 * An instance exists only if all nine child lookups in bind succeeded, so every public field is
 * non-null for its whole life.
 */
public final class CustomTaskAnswerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnAudio;

  @NonNull
  public final TextView btnPicture;

  @NonNull
  public final Button btnPublish;

  @NonNull
  public final TextView btnVideo;

  @NonNull
  public final NestedEditText etContent;

  @NonNull
  public final RecyclerView rvPhotos;

  @NonNull
  public final TextView tvContentLength;

  @NonNull
  public final TextView tvMyAnswer;

  @NonNull
  public final VoiceView voiceView;

  /**
   * Private, so instances come only from bind or from the inflate methods that delegate to it.
   */
  private CustomTaskAnswerBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnAudio,
      @NonNull TextView btnPicture, @NonNull Button btnPublish, @NonNull TextView btnVideo,
      @NonNull NestedEditText etContent, @NonNull RecyclerView rvPhotos,
      @NonNull TextView tvContentLength, @NonNull TextView tvMyAnswer,
      @NonNull VoiceView voiceView) {
    this.rootView = rootView;
    this.btnAudio = btnAudio;
    this.btnPicture = btnPicture;
    this.btnPublish = btnPublish;
    this.btnVideo = btnVideo;
    this.etContent = etContent;
    this.rvPhotos = rvPhotos;
    this.tvContentLength = tvContentLength;
    this.tvMyAnswer = tvMyAnswer;
    this.voiceView = voiceView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTaskAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater generates no layout params for the root until the caller adds
    // it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTaskAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params for the root.
    // Attachment stays false and is done by hand below, so bind gets the layout's own root and not
    // the parent.
    View root = inflater.inflate(R.layout.activity_custom_task_answer, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTaskAnswerBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block. That skips the return and reaches the
    // throw below, with id still holding the id that was not found.
    missingId: {
      // id is set before each lookup so a break reports the right view. Lookups run in field order
      // and the first absent one ends the search.
      id = R.id.btn_audio;
      TextView btnAudio = (TextView) ViewBindings.findChildViewById(rootView, R.id.btn_audio);
      if (btnAudio == null) {
        break missingId;
      }

      id = R.id.btn_picture;
      TextView btnPicture = (TextView) ViewBindings.findChildViewById(rootView, R.id.btn_picture);
      if (btnPicture == null) {
        break missingId;
      }

      id = R.id.btn_publish;
      Button btnPublish = (Button) ViewBindings.findChildViewById(rootView, R.id.btn_publish);
      if (btnPublish == null) {
        break missingId;
      }

      id = R.id.btn_video;
      TextView btnVideo = (TextView) ViewBindings.findChildViewById(rootView, R.id.btn_video);
      if (btnVideo == null) {
        break missingId;
      }

      id = R.id.et_content;
      NestedEditText etContent = (NestedEditText) ViewBindings.findChildViewById(rootView, R.id.et_content);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.rv_photos;
      RecyclerView rvPhotos = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rv_photos);
      if (rvPhotos == null) {
        break missingId;
      }

      id = R.id.tv_content_length;
      TextView tvContentLength = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_content_length);
      if (tvContentLength == null) {
        break missingId;
      }

      id = R.id.tv_my_answer;
      TextView tvMyAnswer = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_my_answer);
      if (tvMyAnswer == null) {
        break missingId;
      }

      id = R.id.voice_view;
      VoiceView voiceView = (VoiceView) ViewBindings.findChildViewById(rootView, R.id.voice_view);
      if (voiceView == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a RelativeLayout throws
      // ClassCastException even when every child was found.
      return new CustomTaskAnswerBinding((RelativeLayout) rootView, btnAudio, btnPicture,
          btnPublish, btnVideo, etContent, rvPhotos, tvContentLength, tvMyAnswer, voiceView);
    }
    // Example: if btn_audio is found but btn_picture is not, id equals R.id.btn_picture here, and
    // the message ends with that id's full resource name, of the form package:id/btn_picture.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
