/*
 * Binds the work preview screen layout: a LinearLayout root holding an empty-state view, a media
 * container, a media player view, and publish and save controls. inflate creates the tree
 * detached, adds it to the parent if asked, and hands the root to bind. bind resolves each child
 * by id and builds the holder only when all five exist. The first absent child ends the search
 * with a NullPointerException naming its resource.
 */
package app.dubbing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.media.DubbingMediaPlayer;
import com.alvivel.android.dubbing.view.EmptyView;

public final class DubbingWorkPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final LinearLayout mediaContent;

  @NonNull
  public final DubbingMediaPlayer mediaPlayer;

  @NonNull
  public final Button previewPublish;

  /**
   * Typed as TextView, so bind accepts any TextView subclass under this id, a Button included.
   */
  @NonNull
  public final TextView previewSave;

  private DubbingWorkPreviewBinding(@NonNull LinearLayout rootView, @NonNull EmptyView emptyView,
      @NonNull LinearLayout mediaContent, @NonNull DubbingMediaPlayer mediaPlayer,
      @NonNull Button previewPublish, @NonNull TextView previewSave) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.mediaContent = mediaContent;
    this.mediaPlayer = mediaPlayer;
    this.previewPublish = previewPublish;
    this.previewSave = previewSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DubbingWorkPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DubbingWorkPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the layout's LinearLayout root instead of the parent. If
    // attachToParent is true, parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_dubbing_work_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DubbingWorkPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The empty-state field is filled from the view whose id is content, so renaming that id in
      // the layout breaks this lookup, and the error message would then name content.
      id = R.id.content;
      EmptyView emptyView = (EmptyView) ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.media_content;
      LinearLayout mediaContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (mediaContent == null) {
        break missingId;
      }

      id = R.id.media_player;
      DubbingMediaPlayer mediaPlayer = (DubbingMediaPlayer) ViewBindings.findChildViewById(rootView, id);
      if (mediaPlayer == null) {
        break missingId;
      }

      id = R.id.preview_publish;
      Button previewPublish = (Button) ViewBindings.findChildViewById(rootView, id);
      if (previewPublish == null) {
        break missingId;
      }

      id = R.id.preview_save;
      TextView previewSave = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (previewSave == null) {
        break missingId;
      }

      // Runs only after all five lookups have succeeded. The root cast throws ClassCastException
      // if the layout root is not a LinearLayout.
      return new DubbingWorkPreviewBinding((LinearLayout) rootView, emptyView, mediaContent,
          mediaPlayer, previewPublish, previewSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
